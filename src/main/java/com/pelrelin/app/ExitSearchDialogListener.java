/*
 * Handles a dialog button by closing the dialog and the search progress dialog, and finishes the
 * screen only when the result list is empty.
 */
package com.pelrelin.app;

import android.content.DialogInterface;

final class ExitSearchDialogListener implements DialogInterface.OnClickListener {
	final Search search;

	ExitSearchDialogListener(Search search) {
		this.search = search;
	}

	@Override
	public final void onClick(DialogInterface dialogInterface, int which) {
		dialogInterface.dismiss();
		this.search.progressDialog.cancel();
		if (this.search.resultList.getCount() <= 0) {
			// nothing to show, leave the search screen
			this.search.finish();
		}
	}
}
