/*
 * Closes the dialog on a button press, with no other effect.
 */
package com.pelrelin.app;

import android.content.DialogInterface;

final class FileListDismissListener implements DialogInterface.OnClickListener {

	final FileList activity;

	FileListDismissListener(FileList filelist) {
		activity = filelist;
	}

	public final void onClick(DialogInterface dialoginterface, int i) {
		dialoginterface.dismiss();
	}
}
