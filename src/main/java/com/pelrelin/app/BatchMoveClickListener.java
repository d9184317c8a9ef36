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
		// folderName go to removeFromLabel.
		if (!(NetworkUtils.isNetworkAvailable(gallery.activity))) {
			return;
		}
		if (gallery.selectedItems.size() > 0)
			GalleryThumb.removeFromLabel(gallery, gallery.selectedItems, gallery.folderName);
	}
}
