package com.pelrelin.app;

import android.app.ProgressDialog;
import android.view.View;

import com.pelrelin.app.util.NetworkUtils;

final class FolderActionClickListener implements View.OnClickListener {
	final GalleryThumb gallery;

	FolderActionClickListener(GalleryThumb thumb) {
		gallery = thumb;
	}

	@Override
	public final void onClick(View v) {

		if (!(NetworkUtils.isNetworkAvailable(gallery.activity))) {
			return;
		}
		if (gallery.selectedItems.size() > 0) {
			// A new non-cancelable dialog is stored on gallery and shown before startLoadThread. It
			// stays up until code dismisses labelProgressDialog.
			gallery.labelProgressDialog = new ProgressDialog(gallery.activity);
			gallery.labelProgressDialog
					.setMessage(gallery.getString(R.string.gallery_get_label_folder));
			gallery.labelProgressDialog.setCancelable(false);
			gallery.labelProgressDialog.show();

			GalleryThumb.startLoadThread(gallery);
		}
	}
}
