/*
 * When the result dialog is cancelled, it sets activity result code 10 and re-enables the mail
 * input so another address can be entered.
 */
package com.pelrelin.account.register;

import android.content.DialogInterface;

final class MailCancelResultListener implements DialogInterface.OnCancelListener {

    final ForgetPasswordByMail activity;

	MailCancelResultListener(ForgetPasswordByMail forgetPasswordByMail) {
        activity = forgetPasswordByMail;
    }

	@Override
	public final void onCancel(DialogInterface dialog) {
		activity.setResult(10);
		activity.mailInput.setEnabled(true);
	}

}
