/*
 * Closes the dialog, then starts an upload of the activity's local file. The activity's
 * localFileName and localFilePath are read at click time.
 */
package com.pelrelin.app;

import android.content.DialogInterface;

final class FileListRefreshClickListener implements DialogInterface.OnClickListener {

	final FileList activity;

	FileListRefreshClickListener(FileList filelist) {
		activity = filelist;
	}

	public final void onClick(DialogInterface dialoginterface, int i) {
		dialoginterface.dismiss();
		FileList.uploadFile(activity, activity.localFileName, activity.localFilePath);
	}
}
