/*
 * Two-level image cache for the gallery loaders. The first level is an in-memory LruCache of
 * BitmapDrawables measured in kilobytes. The second is a DiskLruCache of up to 10 MB in
 * diskCacheDir whose keys are the MD5 hex of the data string. getInstance hands out one instance
 * per FragmentManager through a retained fragment. Every disk access holds diskCacheLock and goes
 * through openDiskCache, so closing, clearing and flushing never overlap a read or write, and a
 * closed cache reopens on the next read or write.
 */
package com.pelrelin.app.gallery.fetch;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.util.Log;
import android.util.LruCache;

import com.jakewharton.disklrucache.DiskLruCache;
import com.pelrelin.app.connection.Md5Util;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.OutputStream;

/**
 * Memory cache and disk cache of loaded images, keyed by the string of the loaded data. The
 * instance is kept in a retained fragment, so it outlives configuration changes. The disk cache
 * opens on first use (off the UI thread) and again after it was closed.
 */
public final class CacheUtils {

	private static final String TAG = "CacheUtils";
	/**
	 * 10 * 1024 * 1024 = 10,485,760 bytes. The disk cache opens only when the folder's usable
	 * space is greater than this.
	 */
	private static final long DISK_CACHE_SIZE = 10 * 1024 * 1024L;

	private final File diskCacheDir;
	/**
	 * Measured by sizeOf in KB, so params.memCacheSize is read as kilobytes.
	 */
	private final LruCache<String, BitmapDrawable> memoryCache;
	private final Object diskCacheLock = new Object();
	/**
	 * Null when the cache was never opened, was closed or cleared, or when there was too little
	 * space to open it.
	 */
	private DiskLruCache diskCache;

	private CacheUtils(ImageCacheParams params) {
		diskCacheDir = params.diskCacheDir;
		memoryCache = new LruCache<String, BitmapDrawable>(params.memCacheSize) {
			@Override
			protected int sizeOf(String key, BitmapDrawable value) {
				// In KB, like the cache size.
				return Math.max(1, value.getBitmap().getByteCount() / 1024);
			}
		};
	}

	/**
	 * params is used only when the retained fragment has no cache yet; later calls return the
	 * existing cache and ignore params.
	 */
	public static CacheUtils getInstance(FragmentManager fragmentManager, ImageCacheParams params) {
		RetainFragment fragment = (RetainFragment) fragmentManager.findFragmentByTag(TAG);
		if (fragment == null) {
			fragment = new RetainFragment();
			fragmentManager.beginTransaction().add(fragment, TAG).commitAllowingStateLoss();
		}
		if (fragment.cache == null) {
			fragment.cache = new CacheUtils(params);
		}
		return fragment.cache;
	}

	/**
	 * The app's external cache folder when external storage is there, else the internal one,
	 * with uniqueName under it.
	 */
	public static File getDiskCacheDir(Context context, String uniqueName) {
		File cacheDir = Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())
				&& context.getExternalCacheDir() != null
				? context.getExternalCacheDir() : context.getCacheDir();
		return new File(cacheDir, uniqueName);
	}

	public static long getUsableSpace(File path) {
		return path.getUsableSpace();
	}

	public BitmapDrawable getBitmapFromMemCache(String data) {
		// Returns null when data is not in memory.
		return memoryCache.get(data);
	}

	public void addBitmapToMemoryCache(String data, BitmapDrawable value) {
		memoryCache.put(data, value);
	}

	/**
	 * Puts the image into the memory cache and, unless it is there already, into the disk cache.
	 */
	public void addBitmapToCache(String data, BitmapDrawable value) {
		addBitmapToMemoryCache(data, value);
		synchronized (diskCacheLock) {
			try {
				DiskLruCache cache = openDiskCache();
				// The data string is hashed to get a fixed-length key.
				String key = Md5Util.md5Hex(data);
				DiskLruCache.Snapshot snapshot = cache == null ? null : cache.get(key);
				// An entry that already exists is left untouched, so the first bitmap written
				// under a key stays.
				if (snapshot != null) {
					snapshot.close();
				} else if (cache != null) {
					// DiskLruCache.edit returns null while another edit of the same key is open,
					// and the write is then skipped.
					DiskLruCache.Editor editor = cache.edit(key);
					if (editor != null) {
						// Index 0 is the only value, because the cache is opened with one value
						// per entry.
						OutputStream out = editor.newOutputStream(0);
						value.getBitmap().compress(Bitmap.CompressFormat.JPEG, 100, out);
						// The stream is closed before commit, so the committed entry holds the
						// whole JPEG.
						out.close();
						editor.commit();
					}
				}
			} catch (IOException e) {
				Log.e(TAG, "addBitmapToCache - " + e);
			}
		}
	}

	/**
	 * The image stored on disk for data, decoded to about width by height, or null.
	 */
	public Bitmap getBitmapFromDiskCache(String data, int width, int height) {
		synchronized (diskCacheLock) {
			try {
				DiskLruCache cache = openDiskCache();
				DiskLruCache.Snapshot snapshot = cache == null ? null : cache.get(Md5Util.md5Hex(data));
				if (snapshot != null) {
					try {
						// The decoder takes a file descriptor, so the entry stream is cast to
						// FileInputStream. The snapshot is closed only after decoding is done.
						FileInputStream in = (FileInputStream) snapshot.getInputStream(0);
						return ImageResizer.decodeSampledBitmapFromDescriptor(in.getFD(), width, height);
					} finally {
						snapshot.close();
					}
				}
			} catch (IOException e) {
				Log.e(TAG, "getBitmapFromDiskCache - " + e);
			}
		}
		return null;
	}

	/** Opens the disk cache if it is closed and there is room for it; null otherwise. */
	private DiskLruCache openDiskCache() throws IOException {
		if (diskCache == null || diskCache.isClosed()) {
			// Reset first, so that when space is short the caller gets null rather than a closed
			// cache.
			diskCache = null;
			if (!diskCacheDir.exists()) {
				diskCacheDir.mkdirs();
			}
			if (getUsableSpace(diskCacheDir) > DISK_CACHE_SIZE) {
				// App version 1 and one value per entry; a different version number makes
				// DiskLruCache discard the existing entries.
				diskCache = DiskLruCache.open(diskCacheDir, 1, 1, DISK_CACHE_SIZE);
			}
		}
		return diskCache;
	}

	public void clearCache() {
		memoryCache.evictAll();
		synchronized (diskCacheLock) {
			if (diskCache != null && !diskCache.isClosed()) {
				try {
					// delete closes the cache and removes its files; the next read or write then
					// reopens an empty cache.
					diskCache.delete();
				} catch (IOException e) {
					Log.e(TAG, "clearCache - " + e);
				}
			}
			diskCache = null;
		}
	}

	public void flush() {
		synchronized (diskCacheLock) {
			// Does nothing when the cache is closed or was never opened.
			if (diskCache != null && !diskCache.isClosed()) {
				try {
					diskCache.flush();
				} catch (IOException e) {
					Log.e(TAG, "flush - " + e);
				}
			}
		}
	}

	/** Writes out and closes the disk cache; the next use opens it again. */
	public void closeDiskCache() {
		synchronized (diskCacheLock) {
			if (diskCache != null && !diskCache.isClosed()) {
				try {
					diskCache.close();
				} catch (IOException e) {
					Log.e(TAG, "close - " + e);
				}
			}
			diskCache = null;
		}
	}

	public void close() {
		closeDiskCache();
	}

	/** Holds the cache across configuration changes. */
	public static final class RetainFragment extends Fragment {
		/**
		 * Kept across activity recreation because the fragment is retained.
		 */
		CacheUtils cache;

		@Override
		public void onCreate(Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);
			// The fragment instance is kept when the activity is recreated, so its cache field
			// keeps the same CacheUtils.
			setRetainInstance(true);
		}
	}
}
