/*
 * A button listener that does nothing, so pressing that button changes no state in the activity.
 */
package com.pelrelin.app;

import android.content.DialogInterface;

final class FileListEmptyDialogListener implements DialogInterface.OnClickListener {

	final FileList activity;

	FileListEmptyDialogListener(FileList filelist) {
		activity = filelist;
	}

	public final void onClick(DialogInterface dialoginterface, int i) {
	}
}
