/*
 * Empties the shared newFileNameEdit field when a dialog button is pressed.
 */
package com.pelrelin.app;

import android.content.DialogInterface;

final class FileListClearTextListener implements DialogInterface.OnClickListener {

	final FileList activity;

	FileListClearTextListener(FileList filelist) {
		activity = filelist;
	}

	public final void onClick(DialogInterface dialoginterface, int i) {
		activity.newFileNameEdit.setText("");
	}
}
