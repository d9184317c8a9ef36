/*
 * Caches the name TextView of one LabelFolderAdapter row.
 */
package com.pelrelin.app.adapter;

import android.widget.TextView;

public final class LabelFolderViewHolder
{
	public TextView nameView;
	final LabelFolderAdapter owner;

	public LabelFolderViewHolder(LabelFolderAdapter adapter)
	{
		owner = adapter;
	}
}
