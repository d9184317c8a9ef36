/*
 * Back-button click listener that finishes ForgetPasswordByPhone, closing that screen.
 */
package com.pelrelin.account.register;

import android.view.View;

final class ForgetPasswordByPhoneBackListener implements View.OnClickListener {

    final ForgetPasswordByPhone activity;

	ForgetPasswordByPhoneBackListener(ForgetPasswordByPhone forgetPasswordByPhone) {
        activity = forgetPasswordByPhone;
    }

	@Override
	public final void onClick(View view) {
		activity.finish();
	}

}
