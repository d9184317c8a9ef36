/*
 * Decides on a worker thread what happens to the current selection. Any checked folder sends
 * message 145312 to the list's handler. Otherwise, any selected item with favoriteState 10 or 40
 * sends 145311. If neither holds, the list is loaded with false.
 */
package com.pelrelin.app;

import android.os.Looper;
import android.util.Log;

import java.util.Iterator;

final class FavoriteCheckThread extends Thread {

	final ImageFileList fileList;

	FavoriteCheckThread(ImageFileList list) {
		this.fileList = list;
	}

	@Override
	public final void run() {
		// prepare must run before loop; it gives this worker thread its own message queue.
		Looper.prepare();

		boolean containFolder = false;
		boolean containFavorite = false;
		Iterator<FileEntry> iterator = this.fileList.selectedItems.iterator();
		while (iterator.hasNext()) {
			FileEntry item = iterator.next();
			// Only checked folders count. One such folder sends 145312 and skips the favorite
			// check.
			if ((item.checked) && (0 == "folder".compareToIgnoreCase(item.type))) {
				containFolder = true;
				break;
			}
		}
		if (containFolder) {
			this.fileList.handler.sendEmptyMessage(145312);
		} else if (this.fileList.selectedItems.size() > 0) {
			iterator = this.fileList.selectedItems.iterator();
			while (iterator.hasNext()) {
				FileEntry item = iterator.next();
				Log.i("FileList", "fileContent.name " + item.name);
				Log.i("FileList", "fileContent.favoriteState " + item.favoriteState);
				if ((item.favoriteState == 10) || (item.favoriteState == 40)) {
					Log.d("FileList", new StringBuilder("isHaveFavorite true").toString());
					containFavorite = true;
					break;
				}
			}

			if (containFavorite) {
				this.fileList.handler.sendEmptyMessage(145311);
			} else {
				this.fileList.loadFileList(false);
			}
		}
		// Blocks here, serving this thread's queue until its looper is quit.
		Looper.loop();
	}
}
