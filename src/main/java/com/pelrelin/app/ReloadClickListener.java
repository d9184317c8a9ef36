/*
 * On click, resets the shared list's toolbar and ignores the clicked view.
 */
package com.pelrelin.app;

import android.view.View;

final class ReloadClickListener implements View.OnClickListener {

	final ImageFileList fileList;

	ReloadClickListener(ImageFileList list) {
		this.fileList = list;
	}

	@Override
	public final void onClick(View view) {
		this.fileList.resetToolbar();
	}
}
