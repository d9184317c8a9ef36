/*
 * Back-button click listener that finishes ForgetPasswordByMailVerifyCode, closing the
 * verification-code screen.
 */
package com.pelrelin.account.register;

import android.view.View;

final class VerifyCodeBackListener implements View.OnClickListener {

    final ForgetPasswordByMailVerifyCode activity;

	VerifyCodeBackListener(ForgetPasswordByMailVerifyCode forgetPasswordByMailVerifyCode) {
        activity = forgetPasswordByMailVerifyCode;
    }

	@Override
	public final void onClick(View view) {
		activity.finish();
	}

}
