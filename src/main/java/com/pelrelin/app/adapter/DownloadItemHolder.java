/*
 * Caches the views of one download row; DownloadAdapter.getView looks them up once per inflated
 * row and stores the holder as the row's tag so recycled rows reuse it, and OperateClickListener
 * collapses the row through its quick-action button and operate bar.
 */
package com.pelrelin.app.adapter;

import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.pelrelin.app.view.CheckableImageView;

final class DownloadItemHolder {
	public ImageView icon, syncIcon;
	public TextView nameText, sizeText;
	public CheckableImageView quickActionButton;
	public LinearLayout fileRow;
	public LinearLayout progressBarLayout;
	public ProgressBar progressBar;
	public TextView percentText;
	public TextView timeText;
	public LinearLayout operateBar;
	public Button downloadButton, shareButton, renameButton, deleteButton, cloudBackupButton;
	final DownloadAdapter adapter;
	
	DownloadItemHolder(DownloadAdapter adapter) {
		this.adapter = adapter;
		// getView assigns every view field right after construction.
		icon = null;
		syncIcon = null;
		nameText = null;
		sizeText = null;
		quickActionButton = null;
		percentText = null;
		timeText = null;
	}

}
