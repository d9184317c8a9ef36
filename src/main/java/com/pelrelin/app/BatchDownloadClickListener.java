/*
 * On click, starts a download of the list's selected items, but only when the network check on the
 * list's context passes.
 */
package com.pelrelin.app;

import android.view.View;

import com.pelrelin.app.util.NetworkUtils;

final class BatchDownloadClickListener implements View.OnClickListener {

	final ImageFileList fileList;

	BatchDownloadClickListener(ImageFileList list) {
		this.fileList = list;
	}

	@Override
	public final void onClick(View view) {
		// The null test runs before size(), so a missing selection is skipped without being
		// dereferenced, and an empty one is skipped too.
		if (NetworkUtils.isNetworkAvailable(this.fileList.context) && this.fileList.selectedItems != null && this.fileList.selectedItems.size() > 0) {
			this.fileList.downloadSelected(this.fileList.selectedItems);
		}
	}
}
