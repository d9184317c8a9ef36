/*
 * Caches one file row's child views so recycled rows skip view lookups, and keeps the row's
 * running FileIconLoader so the next bind or refresh can cancel it before reusing the icon.
 */
package com.pelrelin.app.adapter;

import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pelrelin.app.async.task.FileIconLoader;
import com.pelrelin.app.view.CheckableImageView;

public final class FileViewHolder2
{
	public CheckBox checkBox;
	public FileIconLoader imageTask;
	public ImageView icon;
	public TextView name;
	public CheckableImageView quickActionButton;
	public LinearLayout row;
	public TextView size;
	public ImageView syncStatus;
	public TextView upFolderText;
}
