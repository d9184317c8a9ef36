/*
 * Dialog button listener for RegisterPage that only closes the dialog, leaving the page open and
 * its state unchanged.
 */
package com.pelrelin.app;

import android.content.DialogInterface;

final class RegisterDismissListener implements DialogInterface.OnClickListener {
	final RegisterPage registerPage;

	RegisterDismissListener(RegisterPage registerPage) {
		this.registerPage = registerPage;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
	}
}
