/*
 * When the registration progress dialog is cancelled, dismisses it and, if a register thread
 * exists, sets busy and clears the reference without interrupting the thread.
 */
package com.pelrelin.app;

import android.content.DialogInterface;

/**
 * 退出
 */
final class RegisterCancelListener implements DialogInterface.OnCancelListener {
	final RegisterPage registerPage;

	RegisterCancelListener(RegisterPage registerPage) {
		this.registerPage = registerPage;
	}

	@Override
	public final void onCancel(DialogInterface dialog) {
		registerPage.progressDialog.dismiss();
		if (registerPage.registerThread != null) {
			registerPage.busy = true;
			RegisterPage.clearRegisterThread(registerPage, null);
		}
	}
}
