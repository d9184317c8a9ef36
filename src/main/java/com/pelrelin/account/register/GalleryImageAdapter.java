/*
 * Supplies the three introduction images to the gallery widget, one item per drawable id, with
 * each item id equal to its position. getView reuses a recycled row when it is given one. It keeps
 * that row's ImageView in a GalleryViewHolder stored as the view's tag, so findViewById runs only
 * when a row is first inflated.
 */
package com.pelrelin.account.register;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.pelrelin.account.DrawableRes;
import com.pelrelin.account.LayoutIds;
import com.pelrelin.account.ViewIds;

public final class GalleryImageAdapter extends BaseAdapter {

	final GalleryIntroduction gallery;

	/**
	 * Order here is display order, and the last entry is the page at which
	 * GalleryItemSelectedListener shows the skip button.
	 */
	private Integer[] imageIds = { DrawableRes.introduction_page1, DrawableRes.introduction_page2,
			DrawableRes.introduction_page3 };

	public GalleryImageAdapter(GalleryIntroduction gallery) {
		this.gallery = gallery;
	}

	public final int getCount() {
		return imageIds.length;
	}

	public final Object getItem(int position) {
		return imageIds[position];
	}

	public final long getItemId(int position) {
		return position;
	}

	public final View getView(int position, View convertView, ViewGroup parent) {
		GalleryViewHolder holder;
		if (convertView == null) {
			convertView = gallery.getLayoutInflater().inflate(
					LayoutIds.gallery_item, null);
			holder = new GalleryViewHolder(this);
			holder.image = (ImageView) convertView
					.findViewById(ViewIds.gallery_image);
			convertView.setTag(holder);
		} else {
			holder = (GalleryViewHolder) convertView.getTag();
		}
		holder.image.setImageResource(imageIds[position]);
		return convertView;
	}
}
