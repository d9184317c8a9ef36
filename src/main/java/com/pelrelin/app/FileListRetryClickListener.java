/*
 * Reopens the selected file list entry by passing its path, ext, size and modifyTime to openFile.
 */
package com.pelrelin.app;

import android.content.DialogInterface;

final class FileListRetryClickListener implements DialogInterface.OnClickListener {

	final FileList activity;

	FileListRetryClickListener(FileList filelist) {
		activity = filelist;
	}

	public final void onClick(DialogInterface dialoginterface, int i) {
		// Reads fileList at selectedPosition four times, so the position must still be valid in
		// the list at click time.
		activity.openFile(
				((FileEntry) activity.fileList
						.get(activity.selectedPosition)).path,
				((FileEntry) activity.fileList
						.get(activity.selectedPosition)).ext,
				((FileEntry) activity.fileList
						.get(activity.selectedPosition)).size,
				((FileEntry) activity.fileList
						.get(activity.selectedPosition)).modifyTime);
	}
}
