/*
 * Marks the dialog through FileList.setDialogShowing with true, then dismisses it, when its button
 * is pressed.
 */
package com.pelrelin.app;

import android.content.DialogInterface;

final class FileListDialogCancelListener implements DialogInterface.OnClickListener {

	final FileList activity;

	FileListDialogCancelListener(FileList filelist) {
		activity = filelist;
	}

	public final void onClick(DialogInterface dialoginterface, int i) {
		FileList.setDialogShowing(activity, dialoginterface, true);
		dialoginterface.dismiss();
	}
}
