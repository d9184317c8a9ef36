/*
 * Cancelling the progress dialog drops the share thread reference without stopping it and sets
 * isLoading, which the request threads check to abandon their result. A running cloud backup task
 * is also interrupted and cleared.
 */
package com.pelrelin.app;

import android.content.DialogInterface;

final class ProgressCancelListener implements DialogInterface.OnCancelListener {
	
	final Search search;

	ProgressCancelListener(Search activity) {
		search = activity;
	}

	public final void onCancel(DialogInterface dialog) {
		dialog.dismiss();

		if (search.shareThread != null) {
			search.isLoading = true;
			search.shareThread = null;
		}

		if (search.cloudBackupRunning && search.cloudBackupTask != null) {
			search.cloudBackupTask.interrupt();
			search.cloudBackupTask = null;
			search.cloudBackupRunning = false;
		}
	}
}
