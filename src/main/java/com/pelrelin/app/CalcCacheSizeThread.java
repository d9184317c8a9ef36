/*
 * Measures the cache folder under the storage path on a worker thread and stores the size in
 * Cache.cacheSize. It then resets SdCardListener.cacheSpaceQueried, whether or not the measurement
 * succeeded.
 */
package com.pelrelin.app;

import com.pelrelin.app.cache.Cache;
import com.pelrelin.app.util.NetworkUtils;

import java.io.File;

final class CalcCacheSizeThread extends Thread {

	final SdCardListener listener;

	CalcCacheSizeThread(SdCardListener listener) {
		this.listener = listener;
	}

	public final void run() {
		File cacheFolder = new File(NetworkUtils.getStoragePath() + "/" + "pelreLin"
				+ "/cache/");
		try {
			Cache.cacheSize = NetworkUtils.getFolderSize(cacheFolder);
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			SdCardListener.cacheSpaceQueried = false;
		}
	}
}
