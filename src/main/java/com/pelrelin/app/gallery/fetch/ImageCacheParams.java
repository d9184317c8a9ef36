package com.pelrelin.app.gallery.fetch;

import android.content.Context;

import java.io.File;

/**
 * Where CacheUtils keeps its disk cache and how large its memory cache may grow.
 */
public final class ImageCacheParams {

	final File diskCacheDir;
	/** Memory cache size in KB. */
	int memCacheSize = 5 * 1024;

	public ImageCacheParams(Context context, String uniqueName) {
		diskCacheDir = CacheUtils.getDiskCacheDir(context, uniqueName);
	}

	/**
	 * Sets the memory cache to this share (0.05 to 0.8) of the app's maximum heap.
	 */
	public void setMemCacheSizePercent(float percent) {
		if (percent < 0.05f || percent > 0.8f) {
			throw new IllegalArgumentException("setMemCacheSizePercent - percent must be "
					+ "between 0.05 and 0.8 (inclusive)");
		}
		memCacheSize = Math.round(percent * Runtime.getRuntime().maxMemory() / 1024);
	}
}
