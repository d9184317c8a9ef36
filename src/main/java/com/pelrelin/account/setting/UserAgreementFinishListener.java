/*
 * Click listener that closes the UserAgreement screen by calling its finish method when the view
 * is tapped.
 */
package com.pelrelin.account.setting;

import android.view.View;

final class UserAgreementFinishListener implements View.OnClickListener {

    final UserAgreement agreement;

    UserAgreementFinishListener(UserAgreement agreement) {
        this.agreement = agreement;
    }

    @Override
    public final void onClick(View view) {
        this.agreement.finish();
    }
}
