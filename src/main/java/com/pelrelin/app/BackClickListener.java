/*
 * Forwards a click on its view to the shared list's goBack, keeping no state of its own.
 */
package com.pelrelin.app;

import android.view.View;

final class BackClickListener implements View.OnClickListener {

	final ImageFileList fileList;

	BackClickListener(ImageFileList list) {
		this.fileList = list;
	}

	@Override
	public final void onClick(View view) {
		this.fileList.goBack();
	}
}
