package com.pelrelin.app;

import android.content.DialogInterface;

final class FileListCloseListener2 implements DialogInterface.OnClickListener {

	final FileList activity;

	FileListCloseListener2(FileList filelist) {
		activity = filelist;
	}

	/**
	 * Only closes the dialog.
	 */
	public final void onClick(DialogInterface dialoginterface, int i) {
		dialoginterface.dismiss();
	}
}
