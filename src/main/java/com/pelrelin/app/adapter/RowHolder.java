/*
 * Plain holder for the views of one file row: the checkbox, the icon and sync mark, the name and
 * size, the quick-action toggle and the operate bar with its five buttons, plus the thumbnail task
 * pending for the row. It has no behaviour of its own, and whoever binds the row fills and reads
 * its public fields.
 */
package com.pelrelin.app.adapter;

import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pelrelin.app.async.task.FileIconLoader;
import com.pelrelin.app.view.CheckableImageView;

/**
 * Views of one file row with its operate bar, plus its pending thumbnail task.
 */
public final class RowHolder
{
	public CheckBox checkBox;
	public ImageView iconView;
	public ImageView syncIcon;
	public TextView nameText;
	public TextView sizeText;
	public CheckableImageView quickActionButton;
	public LinearLayout rowLayout;
	public LinearLayout operateBar;
	public Button downloadButton;
	public Button shareButton;
	public Button renameButton;
	public Button deleteButton;
	public Button cloudBackupButton;
	public FileIconLoader thumbnailLoader;
}
