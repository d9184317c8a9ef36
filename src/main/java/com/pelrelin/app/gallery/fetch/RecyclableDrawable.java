/*
 * Counts how many views show this drawable and recycles its bitmap when the count falls to zero,
 * but only once at least one view has shown it.
 */
package com.pelrelin.app.gallery.fetch;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;

/**
 * A BitmapDrawable that counts the views showing it (before Honeycomb, bitmap memory must be
 * freed by hand) and recycles its bitmap once it has been shown and no view shows it any more.
 */
public class RecyclableDrawable extends BitmapDrawable {

	private int displayCount = 0;
	private boolean hasBeenDisplayed;

	public RecyclableDrawable(Resources res, Bitmap bitmap) {
		super(res, bitmap);
	}

	/**
	 * @param displayed true when a view starts showing this drawable, false when it stops
	 */
	public void setRecycled(boolean displayed) {
		// Locking on the drawable keeps the count change and the recycle check together.
		synchronized (this) {
			if (displayed) {
				displayCount++;
				hasBeenDisplayed = true;
			} else {
				displayCount--;
			}
			Bitmap bitmap = getBitmap();
			// hasBeenDisplayed stops a drawable that was never shown from being recycled; a false
			// call first leaves the count at -1 with the bitmap kept.
			if (displayCount <= 0 && hasBeenDisplayed && bitmap != null && !bitmap.isRecycled()) {
				bitmap.recycle();
			}
		}
	}
}
