/*
 * Click listener that finishes the GalleryIntroduction activity it was constructed with, closing
 * the introduction.
 */
package com.pelrelin.account.register;

import android.view.View;

final class GalleryFinishListener implements View.OnClickListener {
	final GalleryIntroduction gallery;

	GalleryFinishListener(GalleryIntroduction gallery) {
		this.gallery = gallery;
	}

	public final void onClick(View v) {
		gallery.finish();
	}
}
