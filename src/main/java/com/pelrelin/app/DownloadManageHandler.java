/*
 * Turns every message into a list refresh on DownLoadManage: a positive what passes true to
 * refreshList, while zero or negative passes false.
 */
package com.pelrelin.app;

import android.os.Handler;
import android.os.Message;

final class DownloadManageHandler extends Handler {
	final DownLoadManage downLoadManage;
	DownloadManageHandler(final DownLoadManage a) {
		this.downLoadManage = a;
	}

	@Override
	public final void handleMessage(final Message message) {
		this.downLoadManage.refreshList(message.what > 0);
	}
}
