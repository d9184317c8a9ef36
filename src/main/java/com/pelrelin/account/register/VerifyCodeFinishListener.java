/*
 * Dialog button listener that finishes ForgetPasswordByMailVerifyCode, closing the screen once the
 * user acknowledges the dialog.
 */
package com.pelrelin.account.register;

import android.content.DialogInterface;

final class VerifyCodeFinishListener implements DialogInterface.OnClickListener {

    final ForgetPasswordByMailVerifyCode activity;

	VerifyCodeFinishListener(ForgetPasswordByMailVerifyCode forgetPasswordByMailVerifyCode) {
        activity = forgetPasswordByMailVerifyCode;
    }

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		activity.finish();

	}

}
