/*
 * Reads the default display's metrics of the given activity into one DisplayMetrics object and
 * exposes its width and height in pixels.
 */
package com.pelrelin.app.gallery.fetch;

import android.app.Activity;
import android.util.DisplayMetrics;

/**
 * The size of the activity's display in pixels.
 */
public final class DisplaySizeHelper {

	private final DisplayMetrics metrics = new DisplayMetrics();

	public DisplaySizeHelper(Activity activity) {
		// The metrics are read only here, so a later rotation or resize is not seen by getWidth or
		// getHeight.
		activity.getWindowManager().getDefaultDisplay().getMetrics(metrics);
	}

	public int getWidth() {
		return metrics.widthPixels;
	}

	public int getHeight() {
		return metrics.heightPixels;
	}
}
