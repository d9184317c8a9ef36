/*
 * Forwards a click to the list's reloadFiles, keeping no state of its own.
 */
package com.pelrelin.app;

import android.view.View;

final class LoadClickListener implements View.OnClickListener {

	final ImageFileList fileList;

	LoadClickListener(ImageFileList list) {
		this.fileList = list;
	}

	@Override
	public final void onClick(View view) {
		this.fileList.reloadFiles();
	}
}
