/*
 * Handles the cancel of the backup progress dialog by closing it, stopping any running work thread
 * and refreshing the list.
 */
package com.pelrelin.app.fragment;

import android.content.DialogInterface;

final class BackupCancelListener implements DialogInterface.OnCancelListener {

	final CloudBackupListFragment fragment;
	
	
	BackupCancelListener(CloudBackupListFragment fragment) {
		this.fragment = fragment;
	}
	
	@Override
	public final void onCancel(DialogInterface dialog) {
		dialog.dismiss();

		// The thread is interrupted and its reference cleared only when one exists, so a cancel
		// with no pending work just closes the dialog and updates the list.
		if (this.fragment.workThread != null) {
			this.fragment.workThread.interrupt();
			CloudBackupListFragment.clearWorkThread(this.fragment, null);
		}

		CloudBackupListFragment.updateListView(this.fragment, false);
	}
	
}
