/*
 * When the view action fires, tells the list's pull-to-refresh view that its refresh has
 * completed.
 */
package com.pelrelin.app;

import com.pelrelin.app.view.ViewActionListener;

final class ProgressCallback implements ViewActionListener {

	final ImageFileList fileList;

	ProgressCallback(ImageFileList list) {
		this.fileList = list;
	}

	@Override
	public final void onAction() {
		this.fileList.pullRefreshView.onRefreshComplete();
	}
}
