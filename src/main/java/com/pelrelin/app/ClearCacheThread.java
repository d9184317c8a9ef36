/*
 * Deletes the cache folder under the storage path on a worker thread. It then sets
 * SdCardListener.canDeleteCache and zeroes Cache.cacheSize to match the emptied folder.
 */
package com.pelrelin.app;

import com.pelrelin.app.cache.Cache;
import com.pelrelin.app.util.NetworkUtils;

import java.io.File;

final class ClearCacheThread extends Thread {

	final SdCardListener listener;

	ClearCacheThread(SdCardListener listener) {
		this.listener = listener;
	}

	public final void run() {
		File deleteFile = new File(NetworkUtils.getStoragePath() + "/" + "pelreLin"
				+ "/cache/");
		NetworkUtils.deleteFile(deleteFile);
		SdCardListener.canDeleteCache = true;
		Cache.cacheSize = 0;
	}
}
