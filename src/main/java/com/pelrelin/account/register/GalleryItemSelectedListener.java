/*
 * Shows the skip button only when the gallery's last item is selected and hides it for every other
 * item.
 */
package com.pelrelin.account.register;

import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;

final class GalleryItemSelectedListener implements
		android.widget.AdapterView.OnItemSelectedListener {
	final GalleryIntroduction gallery;

	GalleryItemSelectedListener(GalleryIntroduction gallery) {
		this.gallery = gallery;
	}

	public final void onItemSelected(AdapterView adapterview, View view,
			int index, long id) {
		Log.i("123", "position:" + index);
		Log.i("123", "mAdapter.getCount():" + gallery.adapter.getCount());

		// With three images the last index is 2. The show is posted through the handler as what 0,
		// while the hide happens at once.
		if (index == gallery.adapter.getCount() - 1) {
			Message message = gallery.handler.obtainMessage(0);
			gallery.handler.sendMessage(message);
		} else {
			gallery.skipButton.setVisibility(View.GONE);
		}
	}

	public final void onNothingSelected(AdapterView adapterview) {
	}
}
