/*
 * Handles the delete button inside an opened download row. It forwards to the adapter's callback
 * as if the row had been long-pressed. It then resets the quick action toggle, the operate bar and
 * the task's expanded flag together, so the view and the model both read as closed.
 */
package com.pelrelin.app.adapter;

import android.view.View;

import com.pelrelin.app.base.DownloadTask;

/**
 * Delete button of one row: hands the bound position to the adapter's callback, then collapses the
 * row.
 */
final class DownloadRowDeleteClickListener implements View.OnClickListener {
	final DownloadAdapter adapter;
	private final int position;
	private final DownloadItemHolder holder;
	private final DownloadTask item;
	
	DownloadRowDeleteClickListener(DownloadAdapter adapter, int position, DownloadItemHolder holder, DownloadTask item) {
		this.adapter = adapter;
		this.position = position;
		this.holder = holder;
		this.item = item;
	}

	@Override
	public final void onClick(View view) {
	
		// Uses the position captured at bind time, which is only current until the list changes
		// and rebinds.
		this.adapter.callback.onItemLongClick(view, this.position);
        // Unchecking here keeps the toggle in step with the bar hidden on the next line.
        this.holder.quickActionButton.setChecked(false);
        this.holder.operateBar.setVisibility(View.GONE);
        // Cleared on the task, so later binds of this row also draw it collapsed.
        this.item.expanded = false;
	}
}
