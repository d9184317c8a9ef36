/*
 * Opens or closes an upload row's pause panel, using the task's canceled flag as the open marker.
 * When the flag is false, the panel opens and the row's task becomes the adapter's selectedTask.
 * When it is true, the panel closes. Afterwards the pause button is labelled from selectedTask.
 */
package com.pelrelin.app.adapter;

import android.view.View;

import com.pelrelin.app.R;
import com.pelrelin.app.upload.UploadRequest;

final class ExpandClickListener implements View.OnClickListener {
	private final UploadRequest task;
	private final int position;
	private final UploadViewHolder holder;
	final UploadListAdapter adapter;

	ExpandClickListener(UploadListAdapter adapter, UploadRequest task,
			int position, UploadViewHolder holder) {
		this.adapter = adapter;
		this.task = task;
		this.position = position;
		this.holder = holder;
	}

	@Override
	public final void onClick(View v) {
		if (!this.task.canceled) {
			int count = this.adapter.listView.getLastVisiblePosition()
					- this.position;
			if (count <= 1) {
				// Example: with the last visible row at 10 and position 10, count is 0, so the
				// selection moves to the first visible row plus 3, which scrolls the opened panel
				// into view.
				this.adapter.listView.setSelection(3 - count
						+ this.adapter.listView.getFirstVisiblePosition());
			}
			this.holder.pauseLayout.setVisibility(View.VISIBLE);
			this.adapter.selectedTask = ((UploadRequest) this.adapter.items
					.get(this.position));
		} else {
			this.holder.pauseLayout.setVisibility(View.GONE);
		}
		this.task.canceled = (!this.task.canceled);

		// Status 3 gets the resume text and restart icon, and any other status gets pause. This
		// matches PauseClickListener, which retries on status 3 and cancels otherwise.
		if (this.adapter.selectedTask != null)
			if (this.adapter.selectedTask.status == 3) {
				this.holder.pauseButton.setText(this.adapter.context
						.getString(R.string.quickaction_upload_regain));
				this.holder.pauseButton
						.setCompoundDrawablesWithIntrinsicBounds(null,
								this.adapter.restartIcon, null,
								null);
			} else {
				this.holder.pauseButton.setText(this.adapter.context
						.getString(R.string.quickaction_upload_pause));
				this.holder.pauseButton
						.setCompoundDrawablesWithIntrinsicBounds(null,
								this.adapter.pauseIcon, null,
								null);
			}
	}
}
