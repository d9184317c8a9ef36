/*
 * Deselect-all handler: switches the button pair back to select-all, empties selectedItems if
 * present, clears each bean's selected flag in pictureList and redraws the adapter.
 */
package com.pelrelin.app;

import android.view.View;

import com.pelrelin.app.base.GalleryThumbBean;

import java.util.ArrayList;

final class SelectModeOffClickListener implements View.OnClickListener {
	final GalleryThumb gallery;

	SelectModeOffClickListener(GalleryThumb thumb) {
		gallery = thumb;
	}

	@Override
	public final void onClick(View v) {
		gallery.cancelSelectAllButton.setVisibility(View.GONE);
		gallery.selectAllButton.setVisibility(View.VISIBLE);

		if (gallery.selectedItems != null) {
			gallery.selectedItems.clear();
		}

		// pictureList is cast to GalleryThumbBean elements, so any other element type would throw
		// here.
		for (GalleryThumbBean bean : (ArrayList<GalleryThumbBean>) gallery.pictureList) {
			bean.setSelected(false);
		}
		gallery.thumbAdapter.notifyDataSetChanged();
	}
}
