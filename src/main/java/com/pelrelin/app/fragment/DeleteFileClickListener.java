/*
 * Confirm handler of the delete dialog on the download manage page, built with one task, its row
 * position and a view. It deletes that task and then removes the row at the stored position. It
 * then rescans the path, redraws the list and shows the success toast. Any exception along the way
 * shows the error toast instead.
 */
package com.pelrelin.app.fragment;

import android.content.DialogInterface;
import android.view.View;
import android.widget.Toast;

import com.pelrelin.app.R;
import com.pelrelin.app.base.DownloadTask;
import com.pelrelin.app.database.FileDownloadDao;
import com.pelrelin.app.download.DownloadQueueManager;
import com.pelrelin.app.download.FileStateReceiver;

import java.io.File;

/**
 * Deletes one download: offline only its rows and file, otherwise through the download manager
 * (which removes the file too). The row goes from the list and the media scanner forgets the file.
 */
final class DeleteFileClickListener implements DialogInterface.OnClickListener {
	final DownloadManageFragment fragment;
	private final DownloadTask item;
	private final int position;
	private final View view;

	DeleteFileClickListener(DownloadManageFragment fragment, DownloadTask item, int position, View view) {
		this.fragment = fragment;
		this.item = item;
		this.position = position;
		this.view = view;
	}

	/**
	 * which is not checked, so every button this listener is set on deletes.
	 */
	@Override
	public final void onClick(DialogInterface dialog, int which) {
		try {
			if (this.fragment.offlineMode) {
				// The store is created on the first offline delete and kept on the fragment for
				// later calls.
				if (this.fragment.taskStore == null) {
					this.fragment.taskStore = new FileDownloadDao(this.fragment.context);
				}
				this.fragment.taskStore.delDownLoad(this.item.url);
				// The result of File.delete is not checked, so a file that is already gone still
				// counts as a success.
				new File(this.item.path).delete();
			} else {
				DownloadQueueManager.getInstance(this.fragment.context).removeTask(this.item, true, false);
			}
			// Removal is by index, so position must still point at this item. An out-of-range
			// index throws into the catch after the task itself is already deleted.
			this.fragment.downloadItems.remove(this.position);
			FileStateReceiver.scanMediaFile(this.fragment.context, this.item.path);
			this.fragment.refreshList(true);
			Toast.makeText(this.fragment.context, R.string.download_manage_del_sucess, Toast.LENGTH_SHORT).show();
		} catch (Exception e) {
			Toast.makeText(this.fragment.context, R.string.download_manage_del_error, Toast.LENGTH_SHORT).show();
			e.printStackTrace();
		}
	}
}
