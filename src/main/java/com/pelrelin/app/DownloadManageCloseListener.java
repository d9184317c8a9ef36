/*
 * Click handler that finishes DownLoadManage, which closes the download-management screen.
 */
package com.pelrelin.app;

import android.view.View;

final class DownloadManageCloseListener implements View.OnClickListener {
	final DownLoadManage downLoadManage;
	DownloadManageCloseListener(final DownLoadManage a) {
		this.downLoadManage = a;
	}

	@Override
	public final void onClick(final View v) {
		this.downLoadManage.finish();
	}
}
