/*
 * Click handler for batch delete: with no network it does nothing; otherwise a non-empty selection
 * on the shared gallery goes to confirmDelete.
 */
package com.pelrelin.app;

import android.view.View;

import com.pelrelin.app.util.NetworkUtils;

final class BatchDeleteClickListener implements View.OnClickListener {
	final GalleryThumb gallery;

	BatchDeleteClickListener(GalleryThumb thumb) {
		gallery = thumb;
	}

	@Override
	public final void onClick(View v) {
		if (!(NetworkUtils.isNetworkAvailable(gallery.activity))) {
			return;
		}
		if (gallery.selectedItems.size() > 0) {
			GalleryThumb.confirmDelete(gallery, gallery.selectedItems);
		}
	}
}
