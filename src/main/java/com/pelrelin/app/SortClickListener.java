/*
 * Forwards a click to the list's sortFiles, keeping no state of its own.
 */
package com.pelrelin.app;

import android.view.View;

final class SortClickListener implements View.OnClickListener {

	final ImageFileList fileList;

	SortClickListener(ImageFileList list) {
		this.fileList = list;
	}

	@Override
	public final void onClick(View view) {
		this.fileList.sortFiles();
	}
}
