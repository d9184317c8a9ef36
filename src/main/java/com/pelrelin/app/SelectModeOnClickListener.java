/*
 * Select-all handler: switches the button pair, replaces selectedItems with every entry of
 * pictureList, marks each bean selected and redraws the adapter.
 */
package com.pelrelin.app;

import android.view.View;

import com.pelrelin.app.base.GalleryThumbBean;

import java.util.ArrayList;

final class SelectModeOnClickListener implements View.OnClickListener {
	final GalleryThumb gallery;

	SelectModeOnClickListener(GalleryThumb thumb) {
		gallery = thumb;
	}

	@Override
	public final void onClick(View v) {
		gallery.cancelSelectAllButton.setVisibility(View.VISIBLE);
		gallery.selectAllButton.setVisibility(View.GONE);

		// Clearing first keeps items that were already selected from being added twice.
		gallery.selectedItems.clear();
		gallery.selectedItems.addAll(gallery.pictureList);

		for (GalleryThumbBean bean : (ArrayList<GalleryThumbBean>) gallery.pictureList) {
			bean.setSelected(true);
		}
		gallery.thumbAdapter.notifyDataSetChanged();
	}
}
