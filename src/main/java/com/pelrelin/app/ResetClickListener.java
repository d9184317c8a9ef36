/*
 * On click, calls the shared list's resetSelectionMode and ignores the clicked view.
 */
package com.pelrelin.app;

import android.view.View;

final class ResetClickListener implements View.OnClickListener {

	final ImageFileList fileList;

	ResetClickListener(ImageFileList list) {
		this.fileList = list;
	}

	@Override
	public final void onClick(View view) {
		this.fileList.resetSelectionMode();
	}
}
