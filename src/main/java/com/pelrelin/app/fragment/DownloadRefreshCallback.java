package com.pelrelin.app.fragment;

import android.accounts.Account;
import android.accounts.AccountManager;

import com.pelrelin.app.base.DownloadTask;
import com.pelrelin.app.download.DownloadManager2;

import java.util.ArrayList;

import share.system.AsyncAction;

/**
 * In the background: restores this account's downloads and adds the tasks the list lacks. Then
 * the list is redrawn.
 */
final class DownloadRefreshCallback implements AsyncAction {
	final DownloadManageFragment fragment;

	DownloadRefreshCallback(DownloadManageFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public final void onAction() {
		DownloadManager2 downloadManager2 = DownloadManager2.getInstance(this.fragment.context);
		String accountUid = null;
		AccountManager accountManager = AccountManager.get(this.fragment.context);
		Account[] accounts = accountManager.getAccountsByType("com.pelrelin.android.account");
		if (accounts.length > 0) {
			accountUid = accountManager.getUserData(accounts[0], "account_uid");
		}
		downloadManager2.restoreTasks(accountUid);
		ArrayList<DownloadTask> taskList = downloadManager2.getTaskList();
		for (DownloadTask item : taskList) {
			boolean missing = true;
			for (Object mark : this.fragment.downloadItems) {
				if (((DownloadTask) mark).url.equals(item.url)) {
					missing = false;
					break;
				}
			}
			if (missing) {
				this.fragment.downloadItems.add(item);
			}
		}
	}

	@Override
	public final void rePaint() {
		if (this.fragment.uiHandler != null) {
			this.fragment.uiHandler.sendEmptyMessage(1);
		} else {
			this.fragment.refreshList(true);
		}
	}
}
