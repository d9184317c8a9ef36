/*
 * Bitmap helper that builds a scaled and rotated copy in one step.
 */
package com.pelrelin.app.gallery.fetch;

import android.graphics.Bitmap;
import android.graphics.Matrix;

final class BitmapUtils {

	/**
	 * Returns a copy of the bitmap scaled to width by height and turned by degrees.
	 */
	static Bitmap scaleBitmap(Bitmap bitmap, int width, int height, int degrees) {
		Matrix matrix = new Matrix();
		matrix.postScale((float) width / bitmap.getWidth(), (float) height / bitmap.getHeight());
		matrix.postRotate(degrees);
		// Example: a 200x100 bitmap with width 100, height 50 and degrees 90 is scaled by 0.5 on
		// both axes and then turned, which gives a 50x100 result.
		return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
	}
}
