/*
 * Async action that rebuilds DownLoadManage.taskItems from the download database for offline use.
 * It keeps only the current account's entries in state 40. onAction makes sure the DAO and the
 * list exist, empties the list and filters getAllFile into it. rePaint then refreshes the screen,
 * either directly or through its handler.
 */
package com.pelrelin.app;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.util.Log;

import com.pelrelin.app.base.DownloadTask;
import com.pelrelin.app.database.FileDownloadDao;

import java.util.ArrayList;

import share.system.AsyncAction;

final class OffLineUseAction implements AsyncAction {
	final DownLoadManage downLoadManage;

	OffLineUseAction(DownLoadManage downLoadManage) {
		this.downLoadManage = downLoadManage;
	}

	@Override
	public final void onAction() {
		Log.i("DownLoadManage", "OffLineUseAction onAction()");
		if(this.downLoadManage.taskHolder == null) {
			this.downLoadManage.taskHolder = new FileDownloadDao(this.downLoadManage.context);
		}
		// The list is cleared in place rather than replaced, so other holders of the same list see
		// the new contents.
		if (this.downLoadManage.taskItems == null) {
			this.downLoadManage.taskItems = new ArrayList<DownloadTask>();
		} else if (this.downLoadManage.taskItems.size() > 0) {
			this.downLoadManage.taskItems.clear();
		}
		String string = null;
		AccountManager accountManager = AccountManager.get(this.downLoadManage.context);
		Account[] accounts = accountManager.getAccountsByType("com.pelrelin.android.account");
		if (accounts.length > 0) {
			string = accountManager.getUserData(accounts[0], "account_uid");
		}
		ArrayList mark = this.downLoadManage.taskHolder.getAllFile();
		Log.d("OffLineUseAction", "baseList.size() " + mark.size());
		for (int i = 0; i < mark.size(); i++) {
			DownloadTask downloadTask = (DownloadTask)mark.get(i);
			// An entry is kept only when its url contains the first account's uid and its state is
			// 40; with no account the uid is null and nothing is kept.
			boolean b = string != null && downloadTask.url.contains(string);
			if ((b) && (downloadTask.state == 40)) {
				this.downLoadManage.taskItems.add(downloadTask);
			}
		}
		Log.d("OffLineUseAction", "download_markbase.size() " + this.downLoadManage.taskItems.size());
	}

	@Override
	public final void rePaint() {
		Log.i("DownLoadManage", "OffLineUseAction rePaint()");
		// With no handler yet the refresh runs directly; otherwise message 1 makes
		// DownloadManageHandler call refreshList(true).
		if(this.downLoadManage.handler == null){
			this.downLoadManage.refreshList(true);
		} else {
			this.downLoadManage.handler.sendEmptyMessage(1);
		}
	}
}
