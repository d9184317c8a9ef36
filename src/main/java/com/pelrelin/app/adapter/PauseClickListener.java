/*
 * Handles the pause button in an upload row's panel. It retries or cancels the task through the
 * adapter's uploadManager and redraws the row. Then it closes the panel by unchecking the quick
 * action button and hiding pauseLayout.
 */
package com.pelrelin.app.adapter;

import android.view.View;

import com.pelrelin.app.upload.UploadRequest;

final class PauseClickListener implements View.OnClickListener {
	private final UploadRequest task;
	private final int position;
	private final UploadViewHolder holder;
	final UploadListAdapter adapter;

	PauseClickListener(UploadListAdapter adapter, int position,
			UploadViewHolder holder, UploadRequest task) {
		this.adapter = adapter;
		this.position = position;
		this.holder = holder;
		this.task = task;
	}

	@Override
	public final void onClick(View v) {
		// Acts on this row's task: status 3 resumes the upload, any other status pauses it.
		if (this.task.status == 3)
			this.adapter.uploadManager
					.retry(this.task);
		else {
			this.adapter.uploadManager
					.cancel(this.task);
		}
		this.adapter.refreshItemView(this.position);
		this.holder.quickActionButton.setChecked(false);
		this.holder.pauseLayout.setVisibility(View.GONE);

		// canceled doubles as ExpandClickListener's open-panel flag, so false marks the panel as
		// closed.
		this.task.canceled = false;
	}
}
