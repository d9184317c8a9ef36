/*
 * Handles a tap on a row's cancel control. It reports the tap to the adapter's long-click listener
 * at the stored position, with a null parent and id 0. It then unchecks the row's quick-action
 * button, hides its operate bar and deselects the entry.
 */
package com.pelrelin.app.adapter;

import android.view.View;

import com.pelrelin.app.FileEntry;

final class RowCancelClickListener implements  View.OnClickListener {
	private final FileEntry item;
	private final int position;
	private final RowHolder holder;
	final RemoteFileListAdapter adapter;

	RowCancelClickListener(RemoteFileListAdapter adapter, int position, RowHolder holder, FileEntry item) {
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
