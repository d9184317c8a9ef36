/*
 * Click handler bound to DownLoadManage whose only effect is to ask the MyApplication singleton to
 * exit the app.
 */
package com.pelrelin.app;

import android.view.View;

final class DownloadManageRefreshListener implements View.OnClickListener {
	final DownLoadManage downLoadManage;
	DownloadManageRefreshListener(final DownLoadManage a) {
		this.downLoadManage = a;
	}

	@Override
	public final void onClick(final View v) {
		MyApplication.getInstance().exitApp();
	}
}
