/*
 * Connects the cancel of a FileList dialog to the activity's createThread field.
 */
package com.pelrelin.app;

import android.content.DialogInterface;

/**
 * On cancel, any running upload is stopped and its thread reference cleared; without an upload,
 * nothing happens.
 */
final class FileListCreateCancelListener implements DialogInterface.OnCancelListener {

	final FileList activity;

	FileListCreateCancelListener(FileList filelist) {
		activity = filelist;
	}

	public final void onCancel(DialogInterface dialoginterface) {
		if (activity.createThread != null) {
			activity.createThread.interrupt();
			// The field is cleared through the static helper, so a second cancel fails the null
			// check and does not interrupt again.
			FileList.clearCreateThread(activity, null);
		}
	}
}
