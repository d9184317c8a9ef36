/*
 * Dialog button listener that dismisses the dialog and re-enables the mail input so the user can
 * edit the address again.
 */
package com.pelrelin.account.register;

import android.content.DialogInterface;

final class MailDismissListener implements DialogInterface.OnClickListener {

    final ForgetPasswordByMail activity;

	MailDismissListener(ForgetPasswordByMail forgetPasswordByMail) {
        activity = forgetPasswordByMail;
    }

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
		activity.mailInput.setEnabled(true);
	}

}
