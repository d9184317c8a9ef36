/*
 * Cancel listener with an empty body: cancelling its dialog changes no activity state and stops no
 * task.
 */
package com.pelrelin.account.register;

import android.content.DialogInterface;

final class VerifyCodeNoopCancelListener implements DialogInterface.OnCancelListener {

    final ForgetPasswordByMailVerifyCode activity;

	VerifyCodeNoopCancelListener(ForgetPasswordByMailVerifyCode forgetPasswordByMailVerifyCode) {
        activity = forgetPasswordByMailVerifyCode;
    }

	@Override
	public final void onCancel(DialogInterface dialog) {

	}

}
