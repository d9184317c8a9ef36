/*
 * Decodes in two passes: the first reads only the bounds to choose a sample size, the second
 * decodes the pixels at that size.
 */
package share.system;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

/**
 * Decodes a local image file, scaled down by a power of two so that neither side exceeds the
 * limit (1024 pixels, or 256 for a thumbnail). Null when the file cannot be decoded or memory
 * runs out.
 */
public final class BitmapLoader {
	public static Bitmap loadBitmap(String path, boolean fullSize) {
		int limit = fullSize ? 1024 : 256;
		try {
			BitmapFactory.Options options = new BitmapFactory.Options();
			options.inJustDecodeBounds = true;
			BitmapFactory.decodeFile(path, options);
			// Bounds of 0 or less mean the decoder could not read the file as an image.
			if (options.outWidth <= 0 || options.outHeight <= 0) {
				return null;
			}
			int sample = 1;
			// A 3000x2000 photo with limit 1024 is 1500x1000 at 2, still too wide, and 750x500 at
			// 4, so 4 is used.
			while (options.outWidth / sample > limit || options.outHeight / sample > limit) {
				sample *= 2;
			}
			options.inJustDecodeBounds = false;
			options.inSampleSize = sample;
			return BitmapFactory.decodeFile(path, options);
		} catch (OutOfMemoryError e) {
			return null;
		}
	}
}
