/*
 * Dialog button handler for the bind-success dialog: it closes the dialog first and then finishes
 * the mail screen, so the user returns to the previous screen.
 */
package com.pelrelin.account.bind;

import android.content.DialogInterface;

final class FinishDialogListener implements DialogInterface.OnClickListener {
	final BindByMail activity;

	FinishDialogListener(BindByMail activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(DialogInterface d, int w) {
		d.dismiss();
		activity.finish();
	}

}
