/*
 * Reports whether the device runs at least Gingerbread or at least Honeycomb by comparing
 * Build.VERSION.SDK_INT with the platform version codes; isSupported gives the same answer as
 * hasHoneycomb.
 */
package com.pelrelin.app.gallery.fetch;

import android.os.Build;

/**
 * Platform version checks.
 */
public final class DeviceCheck {

	/** Storage paths and their usable space can be read (Gingerbread and later). */
	public static boolean isAvailable() {
		return Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD;
	}

	/** Bitmaps live on the Java heap and need no manual recycling (Honeycomb and later). */
	public static boolean hasHoneycomb() {
		return Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB;
	}

	/** A tap on the picture may toggle the system bars (Honeycomb and later). */
	public static boolean isSupported() {
		return hasHoneycomb();
	}
}
