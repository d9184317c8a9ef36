/*
 * Caches one upload row's child views so a recycled row is rebound without lookups.
 * ExpandClickListener opens the pause layout and its buttons as a panel, and PauseClickListener
 * and CancelClickListener close it.
 */
package com.pelrelin.app.adapter;

import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.pelrelin.app.view.CheckableImageView;

final class UploadViewHolder {
	public ProgressBar progressBar;
	public ImageView iconView = null;
	public TextView nameText = null;
	public CheckableImageView quickActionButton = null;
	public TextView statusText = null;
	public TextView pathText = null;
	public TextView sizeText;
	public TextView timeText = null;
	public LinearLayout infoLayout;
	/**
	 * Its visibility follows the task's canceled flag, where true means shown, as
	 * ExpandClickListener toggles it.
	 */
	public LinearLayout pauseLayout;
	public Button pauseButton;
	public Button cancelButton;
	public Button resumeButton;
	public Button retryButton;
	public Button deleteButton;
	public Button removeButton;
	final UploadListAdapter adapter;

	/**
	 * Takes the adapter that owns the row; it is fixed for the holder's lifetime.
	 */
	UploadViewHolder(UploadListAdapter paramContext) {
		this.adapter = paramContext;
	}
}
