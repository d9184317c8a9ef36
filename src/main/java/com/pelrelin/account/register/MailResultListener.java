/*
 * Result-dialog button listener that sets activity result code 10 and disables the mail input,
 * unlike the cancel path, which re-enables it.
 */
package com.pelrelin.account.register;

import android.content.DialogInterface;

final class MailResultListener implements DialogInterface.OnClickListener {

    final ForgetPasswordByMail activity;

	MailResultListener(ForgetPasswordByMail forgetPasswordByMail) {
        activity = forgetPasswordByMail;
    }

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		activity.setResult(10);
		activity.mailInput.setEnabled(false);
	}

}
