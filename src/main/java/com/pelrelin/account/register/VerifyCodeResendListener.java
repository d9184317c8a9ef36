/*
 * Click listener that calls submit on ForgetPasswordByMailVerifyCode each time the view is
 * clicked.
 */
package com.pelrelin.account.register;

import android.view.View;

final class VerifyCodeResendListener implements View.OnClickListener {

    final ForgetPasswordByMailVerifyCode activity;

	VerifyCodeResendListener(ForgetPasswordByMailVerifyCode forgetPasswordByMailVerifyCode) {
        activity = forgetPasswordByMailVerifyCode;
    }

	    @Override
		public final void onClick(View view) {
			activity.submit();
	    }

	}
