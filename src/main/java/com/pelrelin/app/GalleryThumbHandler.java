/*
 * Handler that forwards each message to its GalleryThumb's handleMessage while holding the
 * activity only through a WeakReference, so messages arriving after it is collected are dropped.
 */
package com.pelrelin.app;

import android.os.Handler;
import android.os.Message;

import java.lang.ref.WeakReference;

final class GalleryThumbHandler extends Handler {
	private final WeakReference thumbRef;

	public GalleryThumbHandler(GalleryThumb paramFileActitity) {
		thumbRef = new WeakReference(paramFileActitity);
	}

	public void handleMessage(Message paramMessage) {
		GalleryThumb activity = (GalleryThumb) thumbRef.get();
		if (activity != null)
			activity.handleMessage(paramMessage);
	}
}
