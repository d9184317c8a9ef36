/*
 * Handles the action item in an upload row's popup. It closes the adapter's popup if it is
 * showing, then retries the task when its status is 3 and cancels it otherwise. Last, it redraws
 * that row through refreshItemView.
 */
package com.pelrelin.app.adapter;

import android.view.View;

import com.pelrelin.app.upload.UploadRequest;

final class ActionClickListener implements View.OnClickListener {
	private final UploadRequest task;
	private final int position;
	final UploadListAdapter adapter;

	ActionClickListener(UploadListAdapter adapter, UploadRequest task,
			int position) {
		this.adapter = adapter;
		this.task = task;
		this.position = position;
	}

	@Override
	public final void onClick(View v) {
		if ((this.adapter.popup != null)
				&& (this.adapter.popup.isShowing())) {
			this.adapter.popup.dismiss();
		}
		if (this.task.status == 3)
			this.adapter.uploadManager.retry(this.task);
		else {
			this.adapter.uploadManager.cancel(this.task);
		}
		this.adapter.refreshItemView(this.position);
	}
}
