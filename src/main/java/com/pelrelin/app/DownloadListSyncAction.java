/*
 * Async action that fills DownLoadManage.taskItems from DownloadQueueManager. onAction makes sure
 * a FileDownloadDao exists and merges the restored tasks into the list, and rePaint posts message
 * 1 so DownloadManageHandler refreshes it. restoreInto is static, so it can merge into any list.
 */
package com.pelrelin.app;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.content.Context;

import com.pelrelin.app.base.DownloadTask;
import com.pelrelin.app.database.FileDownloadDao;
import com.pelrelin.app.download.DownloadQueueManager;

import java.util.ArrayList;

import share.system.AsyncAction;

public final class DownloadListSyncAction implements AsyncAction {
	final DownLoadManage downLoadManage;
	DownloadListSyncAction(final DownLoadManage downLoadManage) {
		this.downLoadManage = downLoadManage;
	}

	@Override
	public final void onAction() {
		if (this.downLoadManage.taskHolder == null){
			this.downLoadManage.taskHolder = new FileDownloadDao(this.downLoadManage.context);
		}

		restoreInto(this.downLoadManage.context, this.downLoadManage.taskItems);
	}

	/** Restores the signed-in account's downloads and adds to items the tasks it lacks. */
	public static void restoreInto(Context context, ArrayList items) {
		DownloadQueueManager downloadManager2 = DownloadQueueManager.getInstance(context);
		String accountUid = null;
		AccountManager accountManager = AccountManager.get(context);
		Account[] accounts = accountManager.getAccountsByType("com.pelrelin.android.account");

		// Only the first account of the app's type is used; with no account the uid stays null and
		// restoreTasks is still called with null.
		if(accounts.length > 0){
			accountUid = accountManager.getUserData(accounts[0], "account_uid");
		}
		downloadManager2.restoreTasks(accountUid);

		ArrayList<DownloadTask> taskList = downloadManager2.getTaskList();
		// The merge is keyed on url: if items holds A and the queue holds A and B, only B is
		// added, so repeated syncs never duplicate entries. Existing entries are kept as they are
		// and are not replaced by the queue's copy.
		for (int i = 0; i < taskList.size(); i++) {
			DownloadTask item = taskList.get(i);
			boolean b = true;

			for (int j = 0; j < items.size(); j++) {
				DownloadTask mark = (DownloadTask) items.get(j);
				if (mark.url.equals(item.url)) {
					b = false;
					break;
				}
			}

			if (b){
				items.add(item);
			}
		}
	}

	@Override
	public final void rePaint() {
		// 1 is positive, so the handler calls refreshList(true).
		this.downLoadManage.handler.sendEmptyMessage(1);
	}
}
