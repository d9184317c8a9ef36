/*
 * Unchecks selectedItemView when the popup it is attached to closes.
 */
package com.pelrelin.app;

import android.widget.PopupWindow;

final class FileListPopupDismissListener implements PopupWindow.OnDismissListener {

	final FileList activity;

	FileListPopupDismissListener(FileList filelist) {
		activity = filelist;
	}

	public final void onDismiss() {
		activity.selectedItemView.setChecked(false);
	}
}
