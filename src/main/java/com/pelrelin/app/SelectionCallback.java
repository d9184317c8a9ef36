/*
 * When the button callback's refresh fires, updates the list's selection mode with false and keeps
 * no state.
 */
package com.pelrelin.app;

import com.pelrelin.app.view.ButtonCallback;

final class SelectionCallback implements ButtonCallback {

	final ImageFileList fileList;

	SelectionCallback(ImageFileList list) {
		this.fileList = list;
	}

	@Override
	public final void onRefresh() {
		this.fileList.updateSelectionMode(false);
	}
}
