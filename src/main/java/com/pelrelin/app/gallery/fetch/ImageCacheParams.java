/*
 * Holds the disk cache directory, which CacheUtils.getDiskCacheDir works out from the context and
 * the unique name at construction, and a memory cache size in KB that starts at 5 MB.
 */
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
	 * Sets the memory cache to this share of the app's maximum heap.
	 */
	public void setMemCacheSizePercent(float percent) {
		// Converts the share of maxMemory from bytes to KB: with percent 0.25 and a 64 MB heap
		// (67108864 bytes), 16777216 / 1024 gives 16384 KB.
		memCacheSize = Math.round(percent * Runtime.getRuntime().maxMemory() / 1024);
	}
}
