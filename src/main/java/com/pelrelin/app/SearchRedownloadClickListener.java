/*
 * Confirm handler that restarts a search result's download. It clears any earlier task for the
 * local path, rewrites the stored download URL, then asks Search to download the file again.
 */
package com.pelrelin.app;

import android.content.DialogInterface;

import com.pelrelin.app.base.DownloadTask;
import com.pelrelin.app.connection.HttpRequest;
import com.pelrelin.app.database.FileDownloadDao;
import com.pelrelin.app.download.DownloadQueueManager;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

final class SearchRedownloadClickListener implements DialogInterface.OnClickListener {
	
	final Search search;
	private final String localPath;
	private final String filePath;
	private final long fileSize;

	SearchRedownloadClickListener(Search activity, String localPath, String filePath, long fileSize) {
		search = activity;
		this.localPath = localPath;
		this.filePath = filePath;
		this.fileSize = fileSize;
	}

	public final void onClick(DialogInterface dialog, int which) {
		// The record store is created lazily on the first click and kept on Search for later ones.
		if (search.transferRecordStore == null) {
			search.transferRecordStore = new FileDownloadDao(search.searchActivity);
		}
		// 删除下载任务，删除表格上的唯一值（根据地址）
		if (localPath != null) {
			// A task still in the queue is removed from it; otherwise the saved record is looked
			// up and deleted through the queue manager.
			DownloadTask task = DownloadQueueManager.getInstance(search.searchActivity).getTask(localPath);
			if (task != null) {
				DownloadQueueManager.getInstance(search.searchActivity).removeTask(task, true, true);
			} else {
				task = search.transferRecordStore.getFileInfo(localPath);
				DownloadQueueManager.getInstance(search.searchActivity).deleteTask(task);
			}
		}

		String fullUrl = null;
		try {
			// Example: filePath "/a b.jpg" encodes to "%2Fa+b.jpg", then becomes "%2Fa%20b.jpg".
			// If encoding throws, fullUrl stays null and null is stored.
			fullUrl = new StringBuilder().append(HttpRequest.baseUrl).append("DownloadFile?filePath=").append(URLEncoder.encode(filePath, "UTF-8")).toString().replace("+", "%20");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		search.resultStore.updateDownloadUrl(filePath, fullUrl);

		search.downloadFile(filePath, fileSize);
	}
};
