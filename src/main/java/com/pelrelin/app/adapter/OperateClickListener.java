/*
 * Handles a row's download button: it runs DownloadAdapter.operateItem for the bound position,
 * then collapses the row's operate bar and clears the task's expanded flag so later binds keep the
 * row collapsed.
 */
package com.pelrelin.app.adapter;

import android.view.View;

import com.pelrelin.app.base.DownloadTask;

final class OperateClickListener implements View.OnClickListener {
	final DownloadAdapter adapter;
	private final int position;
	private final DownloadItemHolder holder;
	private final DownloadTask item;
	
	OperateClickListener(DownloadAdapter adapter, int position, DownloadItemHolder holder, DownloadTask item) {
		this.adapter = adapter;
		this.position = position;
		this.holder = holder;
		this.item = item;
	}

	@Override
	public final void onClick(View view) {
		this.adapter.operateItem(view, this.position);
        this.holder.quickActionButton.setChecked(false);
        this.holder.operateBar.setVisibility(View.GONE);
        this.item.expanded = false;
	}
}
