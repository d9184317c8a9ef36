/*
 * Handles the back button of the BindByPhone screen: a click only finishes that activity, with no
 * result set.
 */
package com.pelrelin.account.bind;

import android.view.View;

final class BindPhoneBackClickListener implements View.OnClickListener {
    final BindByPhone activity;

    BindPhoneBackClickListener(BindByPhone activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        activity.finish();
    }
}
