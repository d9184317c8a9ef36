/*
 * Click handler that leaves edit mode by calling exitEditMode on the gallery it holds; the clicked
 * view is ignored.
 */
package com.pelrelin.app;

import android.view.View;

final class GalleryRefreshClickListener implements View.OnClickListener {
	final GalleryThumb gallery;

	GalleryRefreshClickListener(GalleryThumb thumb) {
		gallery = thumb;
	}

	@Override
	public final void onClick(View v) {
		GalleryThumb.exitEditMode(gallery);
	}
}
