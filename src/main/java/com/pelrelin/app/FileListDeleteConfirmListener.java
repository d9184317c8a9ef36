/*
 * Deletes the file list entry at the position captured when the confirmation dialog was built.
 */
package com.pelrelin.app;

import android.content.DialogInterface;

final class FileListDeleteConfirmListener implements DialogInterface.OnClickListener {

	final FileList activity;
	private final int position;

	FileListDeleteConfirmListener(FileList filelist, int i) {
		activity = filelist;
		position = i;
	}

	public final void onClick(DialogInterface dialoginterface, int i) {
		// The entry is looked up at click time, so whatever sits at that index then is deleted.
		FileList.deleteFile(activity, (FileEntry) activity.fileList.get(position));
	}
}
