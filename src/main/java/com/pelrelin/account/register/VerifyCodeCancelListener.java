/*
 * When the progress dialog is cancelled, it dismisses the dialog, cancels the activity's reset
 * task if one exists, and clears the reference so a later cancel finds nothing to stop.
 */
package com.pelrelin.account.register;

import android.content.DialogInterface;

final class VerifyCodeCancelListener implements DialogInterface.OnCancelListener {

    final ForgetPasswordByMailVerifyCode activity;

	VerifyCodeCancelListener(ForgetPasswordByMailVerifyCode forgetPasswordByMailVerifyCode) {
        activity = forgetPasswordByMailVerifyCode;
    }

	@Override
	public final void onCancel(DialogInterface dialog) {
		activity.progressDialog.dismiss();
		if (activity.resetTask != null) {
			activity.resetTask.cancel();
			activity.resetTask = null;
		}

	}

}
