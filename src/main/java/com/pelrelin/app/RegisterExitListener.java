/*
 * Dialog button listener that closes the dialog and then finishes RegisterPage, so confirming
 * leaves the page.
 */
package com.pelrelin.app;

import android.content.DialogInterface;

final class RegisterExitListener implements DialogInterface.OnClickListener {
	final RegisterPage registerPage;

	RegisterExitListener(RegisterPage registerPage) {
		this.registerPage = registerPage;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
		registerPage.finish();
	}
}
