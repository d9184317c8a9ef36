/*
 * Handles a tap on a row's operate control. It reports the tap to the adapter's long-click
 * listener at the stored position, then resets the row: the quick-action button is unchecked, the
 * operate bar is hidden and the entry is deselected.
 */
package com.pelrelin.app.adapter;

import android.view.View;

import com.pelrelin.app.FileEntry;

final class RowOperateClickListener implements  View.OnClickListener {
	private final FileEntry item;
	private final int position;
	private final RowHolder holder;
	final RemoteFileListAdapter adapter;

	RowOperateClickListener(RemoteFileListAdapter adapter, int position, RowHolder holder, FileEntry item) {
		this.adapter = adapter;
		this.position = position;
		this.holder = holder;
		this.item = item;
	}

	@Override
	public final void onClick(View view) {
		adapter.itemLongClickListener.onItemLongClick(null, view, position, 0);
		holder.quickActionButton.setChecked(false);
		holder.operateBar.setVisibility(View.GONE);
		item.selected = false;
	}
	
}
