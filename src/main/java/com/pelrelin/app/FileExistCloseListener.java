/*
 * Dialog button handler that closes its own dialog whichever button was pressed; the button index
 * is ignored.
 */
package com.pelrelin.app;

import android.content.DialogInterface;

final class FileExistCloseListener implements DialogInterface.OnClickListener {

	final FileList activity;

	FileExistCloseListener(FileList filelist) {
		activity = filelist;
	}

	/**
	 * Only closes the dialog.
	 */
	public final void onClick(DialogInterface dialoginterface, int i) {
		dialoginterface.dismiss();
	}
}
