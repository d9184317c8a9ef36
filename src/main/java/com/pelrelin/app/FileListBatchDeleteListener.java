/*
 * Runs the batch delete of the files captured when the confirmation dialog was built.
 */
package com.pelrelin.app;

import android.content.DialogInterface;

import java.util.ArrayList;

final class FileListBatchDeleteListener implements DialogInterface.OnClickListener {

	final FileList activity;
	/**
	 * The caller's list reference is kept, so entries the caller changes before the click are what
	 * get deleted.
	 */
	private final ArrayList rsFiles;

	FileListBatchDeleteListener(FileList filelist, ArrayList arraylist) {
		activity = filelist;
		rsFiles = arraylist;
	}

	public final void onClick(DialogInterface dialoginterface, int i) {
		FileList.deleteFiles(activity, rsFiles);
	}
}
