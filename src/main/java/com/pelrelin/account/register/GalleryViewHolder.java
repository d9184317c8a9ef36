/*
 * Caches one gallery row's ImageView so that a recycled row skips the lookup.
 */
package com.pelrelin.account.register;

import android.widget.ImageView;

final class GalleryViewHolder {

	ImageView image;

	final GalleryImageAdapter adapter;

	GalleryViewHolder(GalleryImageAdapter adapter) {
		this.adapter = adapter;
	}
}
