/*
 * Click listener that opens the UserAgreement screen on top of RegisterSecondByPhone without
 * finishing it, keeping the registration form underneath.
 */
package com.pelrelin.account.register;

import android.content.Intent;
import android.view.View;

import com.pelrelin.account.setting.UserAgreement;

final class UserAgreementListener implements View.OnClickListener {

    final RegisterSecondByPhone activity;

	UserAgreementListener(RegisterSecondByPhone secondByPhone) {
        activity = secondByPhone;
    }

	@Override
	public final void onClick(View view) {
		Intent i = new Intent();
        i.setClass(activity.context, UserAgreement.class);
        activity.startActivity(i);
	}

}
