/*
 * Feeds a grid of gallery thumbnails from a list of GalleryThumbBean, sizing every cell from one
 * shared square layout and loading each thumbnail URL through an ImageFetcher. Each bind attaches
 * a GalleryCheckListener to the checkbox. In edit state an image tap toggles that checkbox through
 * GalleryThumbClickListener. Outside edit state a tap opens the detail screen through
 * GalleryDetailClickListener. The listeners read and change the package-visible beans,
 * selectedItems, editState and context fields directly.
 */
package com.pelrelin.app.adapter;

import android.content.Context;
import android.content.res.Resources;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.pelrelin.app.R;
import com.pelrelin.app.ItemCheckListener;
import com.pelrelin.app.base.GalleryThumbBean;
import com.pelrelin.app.connection.HttpRequest;
import com.pelrelin.app.gallery.fetch.ImageFetcher;

import java.util.ArrayList;

public class GalleryAdapter extends BaseAdapter
{
	protected Resources resources;
	private ImageFetcher thumbLoader;
	ArrayList beans;
	Context context;
	/**
	 * One LayoutParams instance is applied to every cell, so a later setColumnWidth resizes all
	 * cells on their next bind.
	 */
	private final AbsListView.LayoutParams itemLayoutParams = new AbsListView.LayoutParams(
			ViewGroup.LayoutParams.MATCH_PARENT,
			ViewGroup.LayoutParams.MATCH_PARENT);
	ArrayList selectedItems;
	ItemCheckListener selectionListener;

	protected int screenHeight;
	protected int screenWidth;

	boolean editState;

	/**
	 * Gap in pixels between columns, subtracted when the cell size is computed.
	 */
	private final int spacing;
	String folderName;
	int imageGroupType;

	public GalleryAdapter(Context context, ArrayList beans,
			ImageFetcher thumbLoader, int spacing, int imageGroupType,
			String folderName)
	{
		this.context = context;
		this.beans = beans;
		this.thumbLoader = thumbLoader;
		this.spacing = spacing;
		resources = this.context.getResources();
		screenWidth = resources.getDisplayMetrics().widthPixels;
		screenHeight = resources.getDisplayMetrics().heightPixels;

		this.imageGroupType = imageGroupType;
		this.folderName = folderName;
	}

	/**
	 * Cells are square: width and height both become (screenSize - (num - 1) * spacing) / num with
	 * integer division. Example: screenSize 720, num 3, spacing 6 gives (720 - 12) / 3 = 236.
	 */
	public final void setColumnWidth(int screenSize, int num)
	{
		itemLayoutParams.height = itemLayoutParams.width = (screenSize - (num - 1)
				* spacing)
				/ num;
	}

	public final void setSelectionListener(ItemCheckListener listener)
	{
		selectionListener = listener;
	}

	// 设置状态
	public final void setEditState(boolean state)
	{
		// A fresh empty selectedItems list is made only when entering edit state; leaving sets it
		// to null, which GalleryCheckListener reads as "not tracking selections". Rebinding shows
		// or hides every checkbox.
		editState = state;
		if (editState)
		{
			selectedItems = new ArrayList();
		}
		else
		{
			selectedItems = null;
		}
		notifyDataSetChanged();
	}

	@Override
	public int getCount()
	{
		// A null list is treated as empty.
		return beans != null ? beans.size() : 0;
	}

	@Override
	public Object getItem(int position)
	{
		return beans.get(position);
	}

	@Override
	public long getItemId(int position)
	{
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{
		GalleryViewHolder holder = null;
		if (convertView == null)
		{
			holder = new GalleryViewHolder(this);
			convertView = LayoutInflater.from(context).inflate(
					R.layout.gallery_thumb_item, null);
			holder.thumbFrame = (FrameLayout) convertView
					.findViewById(R.id.image_thumb_frame_layout);
			holder.image = (ImageView) convertView.findViewById(R.id.image_view);
			holder.checkBox = (CheckBox) convertView.findViewById(R.id.check_box);
			convertView.setTag(holder);
		}
		else
		{
			holder = (GalleryViewHolder) convertView.getTag();
		}

		// Applied on every bind so recycled cells pick up the current column size.
		holder.thumbFrame.setLayoutParams(itemLayoutParams);
		// Attached before setChecked below, so when the bean's selected flag differs from the
		// recycled box's state the listener runs for this position.
		holder.checkBox.setOnCheckedChangeListener(new GalleryCheckListener(
				this, position));
		if (editState)
		{
			holder.checkBox.setVisibility(View.VISIBLE);
			holder.image.setOnClickListener(new GalleryThumbClickListener(this,
					position, holder));
		}
		else
		{
			holder.checkBox.setVisibility(View.GONE);
			holder.image.setOnClickListener(new GalleryDetailClickListener(this,
					position));
		}
		// Guards against a position at or beyond the list size, for example position 5 with 5
		// beans.
		if (beans != null && beans.size() >= position + 1)
		{
			GalleryThumbBean bean = (GalleryThumbBean) beans.get(position);
			if (bean != null)
			{
				ImageView imageView = holder.image;
				CheckBox checkBox = holder.checkBox;
				// The checked state comes from the bean's own selected flag, not from
				// selectedItems.
				if (bean.isSelected())
				{
					checkBox.setChecked(true);
				}
				else
				{
					checkBox.setChecked(false);
				}

				if (imageView != null)
				{
					// A failure to build the URL leaves it null, and null is still passed to the
					// loader.
					String url = null;
					try
					{
						url = HttpRequest.getThumbImageUrl(context,
								bean.getName(), true);
					}
					catch (Exception e)
					{
						e.printStackTrace();
					}
					thumbLoader.loadImage(url, imageView);
				}
			}
		}

		return convertView;
	}

}
