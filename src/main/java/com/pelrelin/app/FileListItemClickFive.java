/*
 * Treats a click on a row's view as a long click, using the position captured at construction.
 */
package com.pelrelin.app;

import android.view.View;

final class FileListItemClickFive implements android.view.View.OnClickListener {

	final FileList activity;
	private final int position;

	FileListItemClickFive(FileList filelist, int i) {
		activity = filelist;
		position = i;
	}

	public final void onClick(View view) {
		// Passes a null parent and id 0, so onItemLongClick must rely on view and position.
		activity.onItemLongClick(null, view, position, 0L);
	}
}
