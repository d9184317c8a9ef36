/*
 * Main-thread handler for GalleryIntroduction: message what 0 makes the skip button visible, and
 * any other message is ignored.
 */
package com.pelrelin.account.register;

import android.os.Handler;
import android.os.Message;
import android.view.View;

final class GalleryHandler extends Handler {
	final GalleryIntroduction gallery;

	GalleryHandler(GalleryIntroduction gallery) {
		this.gallery = gallery;
	}

	public final void handleMessage(Message msg) {
		switch (msg.what) {
		case 0:
			gallery.skipButton.setVisibility(View.VISIBLE);
			break;
		}
	}
}
