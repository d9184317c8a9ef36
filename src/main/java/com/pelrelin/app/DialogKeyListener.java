/*
 * Key listener for the new-folder-name dialog. Back clears the shared name field and dismisses the
 * dialog, and every key returns false, reporting it as not consumed.
 */
package com.pelrelin.app;

import android.content.DialogInterface;
import android.view.KeyEvent;

final class DialogKeyListener implements DialogInterface.OnKeyListener {
	final FolderPickHandler owner;

	DialogKeyListener(FolderPickHandler folderPickHandler) {
		owner = folderPickHandler;
	}

	@Override
	public final boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			owner.gallery.searchInput.setText("");
			dialog.dismiss();
		}
		return false;
	}
}
