/*
 * Opens the search result the user taps, reading its row from the Search screen's cursor. Folder
 * rows start the FileList activity with the row's path and parent name, plus flags that mark it as
 * opened from search. Other rows go to openFile with path, md5, size and folder hash. Nothing
 * happens when the network is unavailable or no cursor is set.
 */
package com.pelrelin.app;

import android.content.ComponentName;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.pelrelin.app.util.NetworkUtils;

final class SearchResultClickListener implements AdapterView.OnItemClickListener {
	final Search search;

	SearchResultClickListener(Search search) {
		this.search = search;
	}

	@Override
	public final void onItemClick(AdapterView adapterView, View view, int position, long id) {
		if (NetworkUtils.isNetworkAvailable(this.search.searchActivity)) {
			if (this.search.cursor != null) {
				// Values come from the cursor's row at the clicked position.
				this.search.cursor.moveToPosition(position);
				// Columns: 1 path, 2 folder hash, 3 type, 4 parent name, 5 size, 6 md5.
				String filePath = this.search.cursor.getString(1);
				long folderHashCode = this.search.cursor.getLong(2);
				String fileType = this.search.cursor.getString(3);
				long fileSize = this.search.cursor.getLong(5);
				String fileMd5 = this.search.cursor.getString(6);

				// The type column is compared without regard to case, so "Folder" and "FOLDER"
				// also count as folders.
				if (fileType.compareToIgnoreCase("folder") == 0) {
					Intent intent = new Intent();
					intent.putExtra("parentName", this.search.cursor.getString(4));

					intent.putExtra("path", this.search.cursor.getString(1));
					intent.putExtra("showTips", false);
					intent.putExtra("dirIsSearch", true);
					intent.setComponent(new ComponentName("com.pelrelin.app", "com.pelrelin.app.FileList"));
					this.search.startActivity(intent);
				} else {
					this.search.openFile(filePath, fileMd5, fileSize, folderHashCode);
				}
			}
		}
	}
}
