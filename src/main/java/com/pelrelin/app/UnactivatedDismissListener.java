/*
 * Button handler for a dialog on the login screen; any click dismisses that dialog and leaves the
 * Login screen untouched.
 */
package com.pelrelin.app;

import android.content.DialogInterface;

final class UnactivatedDismissListener implements
		android.content.DialogInterface.OnClickListener {
	final Login login;

	UnactivatedDismissListener(Login login) {
		this.login = login;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
	}
}
