/*
 * Dialog button handler that only closes the dialog. AuthenticatorActivity uses it for the close
 * button of its retry dialog.
 */
package com.pelrelin.account.authenticator;

import android.content.DialogInterface;

final class DismissDialogListener implements DialogInterface.OnClickListener {
	final AuthenticatorActivity activity;
	
	DismissDialogListener(AuthenticatorActivity activity) {
		this.activity = activity;
	}

	public final void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
	}
}
