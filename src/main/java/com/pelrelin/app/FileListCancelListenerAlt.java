package com.pelrelin.app;

import android.content.DialogInterface;

final class FileListCancelListenerAlt implements DialogInterface.OnCancelListener {

	final FileList activity;

	FileListCancelListenerAlt(FileList filelist) {
		activity = filelist;
	}

	/**
	 * When the dialog is cancelled, interrupts any running rename thread. It then clears the field
	 * so later checks see no rename in progress.
	 */
	public final void onCancel(DialogInterface dialoginterface) {
		if (activity.renameThread != null) {
			activity.renameThread.interrupt();
			activity.renameThread = null;
		}
	}
}
