/*
 * Shows a list of label strings as single-text rows, reusing inflated rows through a
 * LabelFolderViewHolder stored in the view tag.
 */
package com.pelrelin.app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.pelrelin.app.R;

import java.util.ArrayList;

public final class LabelFolderAdapter extends BaseAdapter
{
	ArrayList items;
	Context context;
	private LayoutInflater inflater = null;

	public LabelFolderAdapter(Context context, ArrayList items)
	{
		this.inflater = LayoutInflater.from(context);
		this.context = context;
		this.items = items;
	}

	@Override
	public final int getCount()
	{
		// The list must be non-null; there is no null check here.
		return items.size();
	}

	@Override
	public final Object getItem(int position)
	{
		// Always null, so callers must read labels from the list themselves.
		return null;
	}

	@Override
	public final long getItemId(int param)
	{
		return 0;
	}

	@Override
	public final View getView(int position, View item, ViewGroup group)
	{
		LabelFolderViewHolder holder = null;
		if (item == null)
		{
			View view = inflater.inflate(R.layout.label_folder_list_item,
					null);
			holder = new LabelFolderViewHolder(this);
			holder.nameView = ((TextView) view.findViewById(R.id.label_folder_name));
			view.setTag(holder);
			item = view;
		}

		else
		{
			holder = (LabelFolderViewHolder) item.getTag();
		}
		// Each element must be a CharSequence, such as a String, or this cast fails.
		holder.nameView.setText((CharSequence) this.items
				.get(position));
		return item;
	}
}
