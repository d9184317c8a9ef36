/*
 * Dialog button handler that just closes its dialog and leaves the mail screen open, so the user
 * can correct the address and retry.
 */
package com.pelrelin.account.bind;

import android.content.DialogInterface;

/**
 * The held activity is not used by onClick.
 */
final class DismissDialogListener implements DialogInterface.OnClickListener {
	final BindByMail activity;

	DismissDialogListener(BindByMail activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(DialogInterface d, int w) {
		d.dismiss();
	}
}
