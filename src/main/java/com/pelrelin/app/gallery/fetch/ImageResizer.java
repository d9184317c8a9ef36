package com.pelrelin.app.gallery.fetch;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.FileDescriptor;

/**
 * Base worker that downsamples images to reqWidth by reqHeight, fixed at construction.
 */
public class ImageResizer extends ImageWorker {
	protected int reqWidth;
	protected int reqHeight;

	/**
	 * Initialize providing the target width and height to resize images to.
	 */
	public ImageResizer(Context context, int imageWidth, int imageHeight) {
		super(context);
		reqWidth = imageWidth;
		reqHeight = imageHeight;
	}

	/**
	 * Decode and sample down a bitmap from a file to the requested width and
	 * height.
	 * 
	 * @param filename
	 *            The full path of the file to decode
	 * @param reqWidth
	 *            The requested width of the resulting bitmap
	 * @param reqHeight
	 *            The requested height of the resulting bitmap
	 * @return A bitmap sampled down from the original with the same aspect
	 *         ratio, or null if it could not be decoded
	 */
	public static Bitmap decodeSampledBitmapFromFile(String filename,
			int reqWidth, int reqHeight) {
		final BitmapFactory.Options options = new BitmapFactory.Options();
		// The bounds pass only fills outWidth and outHeight and allocates no pixels, so the sample
		// size can be chosen before the real decode.
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(filename, options);
		options.inSampleSize = calculateInSampleSize(options, reqWidth,
				reqHeight);
		options.inJustDecodeBounds = false;
		Bitmap localBitmap = null;
		try {
			localBitmap = BitmapFactory.decodeFile(filename, options);
		} catch (OutOfMemoryError localOutOfMemoryError) {
			localOutOfMemoryError.printStackTrace();
			System.gc();
		}

		return localBitmap;

	}

	public static Bitmap decodeSampledBitmapFromDescriptor(
			FileDescriptor fileDescriptor, int reqWidth, int reqHeight) {
		final BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFileDescriptor(fileDescriptor, null, options);
		options.inSampleSize = calculateInSampleSize(options, reqWidth,
				reqHeight);
		options.inJustDecodeBounds = false;
		Bitmap localBitmap = null;
		try {
			localBitmap = BitmapFactory.decodeFileDescriptor(fileDescriptor,
					null, options);
		} catch (OutOfMemoryError localOutOfMemoryError) {
			localOutOfMemoryError.printStackTrace();
			System.gc();
		}
		return localBitmap;
	}

	@Override
	protected void initialize() {
		// For ImageResizer, we don't have any initialization work to do. The
		// ImageWorker
		// abstract defines this method so it's done here.
	}

	/**
	 * The main processing method. This happens in a background task. In this
	 * case we are just sampling down the bitmap and returning it from a
	 * resource.
	 * 
	 * @param data
	 *            The resource id of the image data
	 * @return The sampled down bitmap
	 */
	@Override
	protected Bitmap processBitmap2(Object data) {
		// data must be the string form of an int resource id, otherwise parseInt throws
		// NumberFormatException.
		final int thumbDataId = Integer.parseInt(String.valueOf(data));

		// First decode with inJustDecodeBounds=true to check dimensions
		final BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeResource(resources, thumbDataId, options);

		// Calculate inSampleSize
		options.inSampleSize = calculateInSampleSize(options, reqWidth,
				reqHeight);

		// Decode bitmap with inSampleSize set
		options.inJustDecodeBounds = false;

		return BitmapFactory.decodeResource(resources, thumbDataId, options);
	}

	/**
	 * Calculate an inSampleSize for use in a
	 * {@link BitmapFactory.Options} object when decoding bitmaps using
	 * the decode* methods from {@link BitmapFactory}. The longer side of the
	 * image is compared with the requested width and the shorter side with
	 * the requested height.
	 * 
	 * @param options
	 *            An options object with out* params already populated (run
	 *            through a decode* method with inJustDecodeBounds==true
	 * @param reqWidth
	 *            The requested width of the resulting bitmap
	 * @param reqHeight
	 *            The requested height of the resulting bitmap
	 * @return The value to be used for inSampleSize
	 */
	private static int calculateInSampleSize(BitmapFactory.Options options,
			int reqWidth, int reqHeight) {
		// Raw height and width of image
		int height = options.outHeight;
		int width = options.outWidth;

		// Make height the shorter side and width the longer one
		if (height > width) {
			int tempHeight = height;
			height = width;
			width = tempHeight;
		}

		// Never below 1. Images already within the requested bounds decode at full size.
		int inSampleSize = 1;

		// For 4000x3000 with a request of 200x160, the ratios are round(18.75)=19 and 20, so 20 is
		// chosen. 12,000,000 / 400 = 30,000 pixels, under the cap of 64,000, so it stays 20.
		if (height > reqHeight || width > reqWidth) {

			// Calculate ratios of height and width to requested height and
			// width
			final int heightRatio = Math.round((float) height
					/ (float) reqHeight);
			final int widthRatio = Math
					.round((float) width / (float) reqWidth);

			// Choose the larger ratio as inSampleSize value.
			inSampleSize = heightRatio > widthRatio ? heightRatio : widthRatio;

			// This offers some additional logic in case the image has a strange
			// aspect ratio. For example, a panorama may have a much larger
			// width than height. In these cases the total pixels might still
			// end up being too large to fit into memory. So we should be more
			// aggressive with sample down the image (=larger inSampleSize).

			// Keep increasing inSampleSize while the sampled image would still
			// have more than twice the requested number of pixels.

			final float totalPixels = height * width;
			final float totalReqPixelsCap = reqWidth * reqHeight * 2;
			// This loop only raises inSampleSize and never lowers the ratio chosen above.
			while (totalPixels / (inSampleSize * inSampleSize) > totalReqPixelsCap) {
				inSampleSize++;
			}
		}
		return inSampleSize;
	}
}
