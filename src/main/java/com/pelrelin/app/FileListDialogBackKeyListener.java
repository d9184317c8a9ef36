/*
 * Closes a dialog when the back key reaches it.
 */
package com.pelrelin.app;

import android.content.DialogInterface;
import android.view.KeyEvent;

final class FileListDialogBackKeyListener implements DialogInterface.OnKeyListener {

	final FileList activity;

	FileListDialogBackKeyListener(FileList filelist) {
		activity = filelist;
	}

	public final boolean onKey(DialogInterface dialoginterface, int i,
			KeyEvent keyevent) {
		if (i == KeyEvent.KEYCODE_BACK) {
			dialoginterface.dismiss();
		}
		// Returning false leaves the key event unconsumed, so the dialog's default back handling
		// still runs.
		return false;
	}
}
