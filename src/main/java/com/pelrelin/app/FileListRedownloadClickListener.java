/*
 * Confirm button of FileList's re-download prompt. It drops any earlier download for the row at
 * position, rebuilds the row's download URL from its path and queues a fresh download through
 * FileList.download. The row ends at favoriteState 20 if the queue holds a task for the new URL,
 * or at 0 if it does not. The entry is read from activity.fileList again at each use, so position
 * must still point at the same row when the button is pressed.
 */
package com.pelrelin.app;

import android.content.DialogInterface;

import com.pelrelin.app.base.DownloadTask;
import com.pelrelin.app.connection.HttpRequest;
import com.pelrelin.app.database.FileDownloadDao;
import com.pelrelin.app.download.DownloadQueueManager;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

/**
 * Restarts the download of the entry at the captured position.
 */
final class FileListRedownloadClickListener implements DialogInterface.OnClickListener{

	final FileList activity;
	private final int position;

	FileListRedownloadClickListener(FileList filelist, int position2) {
		activity = filelist;
		position = position2;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		// The DAO is created on first use and stored on the activity, so later clicks reuse it.
		if (activity.fileCacheDao == null) {
			activity.fileCacheDao = new FileDownloadDao(activity.context);
		}
		// An earlier download exists only if the entry has a URL and a positive size. A running
		// task is removed; otherwise the stored record is deleted.
		if (((FileEntry) activity.fileList.get(position)).downloadUrl != null
				&& ((FileEntry) activity.fileList.get(position)).size > 0) {
			DownloadTask downloadTask = DownloadQueueManager
					.getInstance(activity.context).getTask(
							((FileEntry) activity.fileList.get(position)).downloadUrl);
			if (downloadTask != null) {
				DownloadQueueManager.getInstance(activity.context).removeTask(downloadTask,
						true, true);
			} else {
				downloadTask = activity.fileCacheDao
						.getFileInfo(((FileEntry) activity.fileList.get(position)).downloadUrl);
				DownloadQueueManager.getInstance(activity.context).deleteTask(downloadTask);
			}
		}
		((FileEntry) activity.fileList.get(position)).favoriteState = 0;
		((FileEntry) activity.fileList.get(position)).favoriteState = 20;
		// If encoding fails, downloadUrl keeps its old value, and the task lookup after the
		// download uses that older URL.
		try {
			// The URL is baseUrl plus "DownloadFile?filePath=" plus the UTF-8 form-encoded path.
			String url = (new StringBuilder(
					String.valueOf(HttpRequest.baseUrl)))
					.append("DownloadFile?filePath=")
					.append(URLEncoder.encode(((FileEntry) activity.fileList.get(position)).path,
							"UTF-8")).toString();// file path in the server
			// The encoder writes spaces as '+', while a real '+' becomes "%2B", so only spaces
			// change here: "my file.txt" becomes "my+file.txt" and then "my%20file.txt".
			url = url.replace("+", "%20");
			((FileEntry) activity.fileList.get(position)).downloadUrl = url;
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		// Only the path and size go to the download; the URL stored just above is what the
		// following queue lookup checks.
		FileList.download(activity, ((FileEntry) activity.fileList.get(position)).path,
				((FileEntry) activity.fileList.get(position)).size);
		// If no task is registered for the new URL, the entry falls back to state 0.
		if (DownloadQueueManager.getInstance(activity.context).getTask(
				((FileEntry) activity.fileList.get(position)).downloadUrl) == null)
			((FileEntry) activity.fileList.get(position)).favoriteState = 0;
	}

}
