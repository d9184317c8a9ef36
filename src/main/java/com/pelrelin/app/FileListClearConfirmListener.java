package com.pelrelin.app;

import android.content.DialogInterface;

final class FileListClearConfirmListener implements DialogInterface.OnClickListener {

	final FileList activity;

	FileListClearConfirmListener(FileList filelist) {
		activity = filelist;
	}

	public final void onClick(DialogInterface dialoginterface, int i) {
		// Order: close the dialog, send message 12, continue the upload, then set the flag.
		dialoginterface.dismiss();
		activity.sendHandlerMessage(12, null);
		FileList.uploadLocalFile(activity);
		activity.filesCleared = true;
	}
}
