/*
 * Click handler that enters edit mode by calling enterEditMode on the gallery it holds; the
 * clicked view is ignored.
 */
package com.pelrelin.app;

import android.view.View;

final class GalleryToolbarClickListener implements View.OnClickListener {
	final GalleryThumb gallery;

	GalleryToolbarClickListener(GalleryThumb thumb) {
		gallery = thumb;
	}

	@Override
	public final void onClick(View v) {
		GalleryThumb.enterEditMode(gallery);
	}
}
