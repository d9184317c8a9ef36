/*
 * Closes its dialog on any button press and does nothing else, so the dialog's owner sees no
 * callback.
 */
package com.pelrelin.app;

import android.content.DialogInterface;

/**
 * Only dismisses the dialog. The Search it holds is never used here.
 */
final class ContinueSearchDialogListener implements DialogInterface.OnClickListener {
	final Search search;

	ContinueSearchDialogListener(Search search) {
		this.search = search;
	}

	@Override
	public final void onClick(DialogInterface dialogInterface, int which) {
		dialogInterface.dismiss();
	}
}
