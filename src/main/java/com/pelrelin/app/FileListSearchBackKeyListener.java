/*
 * Clears the shared name field and closes the dialog when the back key reaches it.
 */
package com.pelrelin.app;

import android.content.DialogInterface;
import android.view.KeyEvent;

final class FileListSearchBackKeyListener implements DialogInterface.OnKeyListener {

	final FileList activity;

	FileListSearchBackKeyListener(FileList filelist) {
		activity = filelist;
	}

	public final boolean onKey(DialogInterface dialoginterface, int i,
			KeyEvent keyevent) {
		if (i == KeyEvent.KEYCODE_BACK) {
			activity.newFileNameEdit.setText("");
			dialoginterface.dismiss();
		}
		// Returns false, so the key event is not consumed and default handling continues.
		return false;
	}
}
