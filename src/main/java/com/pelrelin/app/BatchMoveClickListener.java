package com.pelrelin.app;

import android.view.View;

import com.pelrelin.app.util.NetworkUtils;

final class BatchMoveClickListener implements View.OnClickListener {
	final GalleryThumb gallery;

	BatchMoveClickListener(GalleryThumb thumb) {
		gallery = thumb;
	}

	@Override
	public final void onClick(View v) {
		// With no network or an empty selection nothing happens. Otherwise the selection and
		// folderName go to access$1000.
		if (!(NetworkUtils.isNetworkAvailable(gallery.activity))) {
			return;
		}
		if (gallery.selectedItems.size() > 0)
			GalleryThumb.access$1000(gallery, gallery.selectedItems, gallery.folderName);
	}
}
