/*
 * Caches one cloud file row's child views and its icon loader, so a recycled row is rebound
 * without looking its views up again. The view fields start null or unset until an adapter fills
 * them.
 */
package com.pelrelin.app.adapter;

import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pelrelin.app.async.task.FileIconLoader;
import com.pelrelin.app.view.CheckableImageView;

public final class CloudFileViewHolder {
	public FileIconLoader thumbnailLoader;
	public ImageView iconView = null;
	public TextView nameText = null;
	public CheckableImageView quickActionButton = null;
	public TextView statusText = null;
	public TextView pathText = null;
	public TextView timeText = null;

	public CheckBox checkBox;
	/**
	 * This is the panel that ExpandToggleListener shows and hides according to the file's expanded
	 * flag.
	 */
	public LinearLayout operateLayout;
	public Button retryButton;
	public Button deleteButton;
	public LinearLayout successLayout;
}
