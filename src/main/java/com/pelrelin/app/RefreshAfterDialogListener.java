/*
 * Whichever dialog button is pressed, the which value is ignored and the toolbar of the handler's
 * list is reset.
 */
package com.pelrelin.app;

import android.content.DialogInterface;

final class RefreshAfterDialogListener implements DialogInterface.OnClickListener {

	final ImageFileListHandler handler;

	RefreshAfterDialogListener(ImageFileListHandler handler) {
		this.handler = handler;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		this.handler.fileList.resetToolbar();
	}
}
