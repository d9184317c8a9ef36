/*
 * Cancelling the search dialog asks the running search to stop. It sets stopRequested, cancels and
 * drops the timer, and sets isLoading so the worker abandons its result. The cursor and result
 * database are closed only when no rows were loaded; any exception along the way leaves cancelled
 * false.
 */
package com.pelrelin.app;

import android.content.DialogInterface;

final class SearchDialogCancelListener implements DialogInterface.OnCancelListener {
	
	final Search search;

	SearchDialogCancelListener(Search activity) {
		search = activity;
	}

	public final void onCancel(DialogInterface dialog) {
		dialog.dismiss();

		boolean cancelled = false;
		try {
			search.stopRequested = true;
			if (search.timer != null) {
				search.timer.cancel();
				search.timer = null;
			}
			if (search.workerThread != null) {
				search.isLoading = true;
				search.workerThread = null;
			}
			if (search.cursor.getCount() == 0) {
				search.cursor.close();
				search.resultStore.closeDatabase();
			}
			cancelled = true;
		} catch (Exception e) {
			search.errorMessage = search.getString(R.string.alt_network_unavailable);
		} finally {
			// The error alert is only shown when cancelling failed.
			if (!cancelled) {
				AlertDialogs.showErrorAlert(search.searchActivity, search.errorMessage,
						search.errorClickListener);
			}
		}
	}
};
