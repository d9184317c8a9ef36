/*
 * Handles the cancel button in an upload row's panel. It posts message 3 for the row through the
 * adapter, then closes the panel by unchecking the quick action button and hiding pauseLayout.
 */
package com.pelrelin.app.adapter;

import android.view.View;

import com.pelrelin.app.upload.UploadRequest;

final class CancelClickListener implements View.OnClickListener {
	private final UploadRequest task;
	private final int position;
	private final UploadViewHolder holder;
	final UploadListAdapter adapter;

	CancelClickListener(UploadListAdapter adapter, int position,
			UploadViewHolder holder, UploadRequest task) {
		this.adapter = adapter;
		this.position = position;
		this.holder = holder;
		this.task = task;
	}

	@Override
	public final void onClick(View arg0) {
		adapter.postMessage(3, this.adapter, this.position, 0);
		this.holder.quickActionButton.setChecked(false);
		this.holder.pauseLayout.setVisibility(View.GONE);
		// ExpandClickListener treats canceled as its open-panel flag, so resetting it to false
		// makes the next expand click open the panel again.
		this.task.canceled = false;
	}
}
