/*
 * On click, asks the list to download all its files, but only when the network check on the list's
 * context passes; otherwise the click does nothing.
 */
package com.pelrelin.app;

import android.view.View;

import com.pelrelin.app.util.NetworkUtils;

final class DownloadClickListener implements View.OnClickListener {

	final ImageFileList fileList;

	DownloadClickListener(ImageFileList list) {
		this.fileList = list;
	}

	@Override
	public final void onClick(View view) {
		if (NetworkUtils.isNetworkAvailable(this.fileList.context)) {
			this.fileList.downloadAll();
		}
	}
}
