/*
 * Holds one remote file's name, path, size and timestamp, captured when the dialog was built, and
 * on any button hands them to the Search screen's cacheRemoteFile.
 */
package com.pelrelin.app;

import android.content.DialogInterface;

final class CacheMediaConfirmListener implements DialogInterface.OnClickListener {
	
	final Search search;
	private final String fileName;
	private final String filePath;
	private final long fileSize;
	private final long timestamp;

	CacheMediaConfirmListener(Search activity, String fileName, String filePath, long fileSize, long timestamp) {
		search = activity;
		this.fileName = fileName;
		this.filePath = filePath;
		this.fileSize = fileSize;
		this.timestamp = timestamp;
	}

	public final void onClick(DialogInterface dialog, int which) {
		// The dialog is closed before the caching call begins.
		dialog.dismiss();
		search.cacheRemoteFile(fileName, filePath, fileSize, timestamp);
	}
};
