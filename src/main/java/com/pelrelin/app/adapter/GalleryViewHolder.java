/*
 * Holds one gallery cell's frame, image and checkbox so getView can reuse them from a recycled
 * view's tag.
 */
package com.pelrelin.app.adapter;

import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.ImageView;

public final class GalleryViewHolder
{
	public FrameLayout thumbFrame;
	public ImageView image;
	public CheckBox checkBox;
	final GalleryAdapter owner;

	public GalleryViewHolder(GalleryAdapter owner)
	{
		this.owner = owner;
	}
}
