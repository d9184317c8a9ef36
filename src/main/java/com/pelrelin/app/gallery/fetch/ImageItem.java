/*
 * Bundles a thumb request with the view and list position it is meant for; the request also serves
 * as the data the worker loads.
 */
package com.pelrelin.app.gallery.fetch;

import android.widget.ImageView;

/**
 * One thumbnail waiting to be shown in a view; data is what the worker task loads.
 */
final class ImageItem {
	final ThumbRequest thumbRequest;
	final ImageView imageView;
	final int position;
	final Object data;

	ImageItem(ThumbRequest thumbRequest, ImageView imageView, int position) {
		this.thumbRequest = thumbRequest;
		this.imageView = imageView;
		this.position = position;
		// data is the same object as thumbRequest, so the loaded result is keyed by the request
		// itself.
		this.data = thumbRequest;
	}
}
