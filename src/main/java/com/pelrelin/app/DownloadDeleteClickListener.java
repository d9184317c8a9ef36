/*
 * Confirm handler for deleting one entry from DownLoadManage's list. In offline mode it removes
 * the entry's database rows and the file at its path; otherwise it hands the task to
 * DownloadQueueManager. It then drops the entry from taskItems by position and asks
 * FileStateReceiver to rescan the path when the extension maps to an image or video icon. Finally
 * it refreshes the list and shows a success toast, while any exception shows an error toast
 * instead.
 */
package com.pelrelin.app;

import android.content.DialogInterface;
import android.widget.Toast;

import com.pelrelin.app.base.DownloadTask;
import com.pelrelin.app.database.FileDownloadDao;
import com.pelrelin.app.download.DownloadQueueManager;
import com.pelrelin.app.download.FileStateReceiver;

import java.io.File;
import java.io.IOException;

import share.file.FileUtils;

final class DownloadDeleteClickListener implements DialogInterface.OnClickListener {
	final DownLoadManage downLoadManage;
	private final DownloadTask item;
	private final int position;
	DownloadDeleteClickListener(DownLoadManage downLoadManage, final DownloadTask item, final int position) {
		this.downLoadManage = downLoadManage;
		this.item = item;
		this.position = position;
	}

	@Override
	public final void onClick(final DialogInterface dialog, final int which) {
		try {
			// The DAO is created on first use when DownLoadManage has none yet.
			if (this.downLoadManage.taskHolder == null){
				this.downLoadManage.taskHolder = new FileDownloadDao(this.downLoadManage.context);
			}
			if (this.downLoadManage.offlineMode) {
				this.downLoadManage.taskHolder.delDownLoad(this.item.url);
				this.downLoadManage.taskHolder.delDownloadData(this.item.url);
				try {
					// A failed file delete is only logged, so the rows are still gone and the
					// entry is still removed from the list.
					FileUtils.deleteFile(new File(this.item.path));
				} catch (IOException e) {
					e.printStackTrace();
				}
			} else {
				DownloadQueueManager.getInstance(this.downLoadManage.context).removeTask(this.item, true, false);
			}

			// Removes by index, so position must still match the entry's place in taskItems; later
			// entries shift down by one.
			this.downLoadManage.taskItems.remove(this.position);
			String string = this.item.path;
			// The extension check ignores case, so "photo.JPG" yields "jpg"; a path with no dot
			// skips the rescan.
			int i = string.lastIndexOf('.');

			if (i!=-1) {
				String s = string.substring(i + 1);
				if (FileTypeIcons.extensionIcons.containsKey(s.toLowerCase())) {
					int j = (Integer) FileTypeIcons.extensionIcons.get(s.toLowerCase());
					if (j == R.drawable.filetype_jpg || j == R.drawable.filetype_video) {
						FileStateReceiver.scanMediaFile(this.downLoadManage.context, string);
					}
				}
			}

			this.downLoadManage.refreshList(true);
			Toast.makeText(this.downLoadManage.context, R.string.download_manage_del_sucess, Toast.LENGTH_SHORT).show();
		} catch (Exception e) {
			Toast.makeText(this.downLoadManage.context, R.string.download_manage_del_error, Toast.LENGTH_SHORT).show();
			e.printStackTrace();
		}
	}
}
