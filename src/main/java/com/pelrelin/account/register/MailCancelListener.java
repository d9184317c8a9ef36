/*
 * When the progress dialog is cancelled, it dismisses the dialog and, if a mail task exists,
 * cancels that task and clears the reference.
 */
package com.pelrelin.account.register;

import android.content.DialogInterface;

final class MailCancelListener implements DialogInterface.OnCancelListener {

    final ForgetPasswordByMail activity;

	MailCancelListener(ForgetPasswordByMail forgetPasswordByMail) {
        activity = forgetPasswordByMail;
    }

	@Override
	public final void onCancel(DialogInterface dialog) {
		activity.progressDialog.dismiss();
		if (activity.mailTask != null) {
			activity.mailTask.cancel();
			activity.mailTask = null;
		}
	}

}
