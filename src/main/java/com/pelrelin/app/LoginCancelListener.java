/*
 * Cancelling the dialog dismisses it, then interrupts and cancels Login.loginTask if one is
 * running, and clears the reference.
 */
package com.pelrelin.app;

import android.content.DialogInterface;

final class LoginCancelListener implements DialogInterface.OnCancelListener {

	final Login login;

	LoginCancelListener(Login login) {
		this.login = login;
	}

	@Override
	public final void onCancel(DialogInterface dialog) {
		dialog.dismiss();
		if (login.loginTask != null) {
			login.loginTask.interrupt();
			login.loginTask.cancel(true);
			login.loginTask = null;
		}
	}
}
