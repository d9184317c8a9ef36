/*
 * Cancel button of the new-folder-name dialog: re-shows the gallery's folder picker,
 * diskAlertDialog, which was dismissed before the name dialog opened.
 */
package com.pelrelin.app;

import android.content.DialogInterface;

final class NewFileCancelListener implements DialogInterface.OnClickListener {
	final FolderPickHandler owner;

	NewFileCancelListener(FolderPickHandler folderPickHandler) {
		owner = folderPickHandler;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		owner.gallery.diskAlertDialog.show();
	}
}
