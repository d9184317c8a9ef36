/*
 * Confirm button of the retry dialog. It closes the dialog and runs the server request on a
 * ServerCheckThread, so the network call stays off the main thread.
 */
package com.pelrelin.account.authenticator;

import android.content.DialogInterface;

final class RetryDialogListener implements DialogInterface.OnClickListener {
	final AuthenticatorActivity activity;
	
	RetryDialogListener(AuthenticatorActivity activity) {
		this.activity = activity;
	}

	public final void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
		new ServerCheckThread(this).start();
	}
}
