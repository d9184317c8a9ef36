/*
 * Dialog button listener for ForgetPasswordByMailVerifyCode that only dismisses the dialog,
 * keeping the screen open so the user can try again.
 */
package com.pelrelin.account.register;

import android.content.DialogInterface;

final class VerifyCodeDismissListener implements DialogInterface.OnClickListener {

    final ForgetPasswordByMailVerifyCode activity;

	VerifyCodeDismissListener(ForgetPasswordByMailVerifyCode forgetPasswordByMailVerifyCode) {
        activity = forgetPasswordByMailVerifyCode;
    }

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();

	}

}
