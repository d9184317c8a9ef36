/*
 * Treats each request as a local file path and keeps a PNG re-encoding of the file in the disk LRU
 * cache, keyed by the MD5 hex of the path. A cache miss decodes the file sampled to reqWidth ×
 * reqHeight and commits it. The cached entry is then read back as a file descriptor and decoded at
 * the same size, outside the lock.
 */
package com.pelrelin.app.gallery.fetch;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.util.Log;

import com.jakewharton.disklrucache.DiskLruCache;
import com.pelrelin.app.connection.Md5Util;
import com.pelrelin.app.connection.PenetrateManager;

import java.io.FileDescriptor;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.OutputStream;

public final class ImageLocalFetcher extends ImageFetcher{

	public ImageLocalFetcher(final Context context, final int imageThumbSize,
			int imageThumbSpacing, final Handler handler) {
		// The size, spacing and handler arguments are not passed on; the superclass always
		// receives 200, 160 and null.
		super(context, 200, 160, null);
	}
	
	/**
	 * The main process method, which will be called by the ImageWorker in the
	 * AsyncTask background thread.
	 * 
	 * @param data
	 *            The data to load the bitmap
	 * @return The resized bitmap
	 */
	private Bitmap processBitmap(final String data) {
		Log.d("ImageLocalFetcher", "processBitmap() ++ " + data);
		final String key = Md5Util.md5Hex(data);
		FileDescriptor fileDescriptor = null;
		FileInputStream fileInputStream = null;
		DiskLruCache.Snapshot snapshot;
		// Lookups and writes happen while holding cacheLock, so two tasks for the same path cannot
		// both write the entry.
		synchronized (cacheLock) {
			// 等cache初始化完毕
			while (cacheLoading) {
				try {
					cacheLock.wait();
				} catch (InterruptedException e) {
				}
			}
			if (diskCache != null) {
				try {
					snapshot = diskCache.get(key);
					if (snapshot == null) {
						// DiskLruCache.edit returns null while another edit of this key is open;
						// in that case the write is skipped and the entry is simply read again.
						final DiskLruCache.Editor editor = diskCache.edit(key);
						if (editor != null) {
							PenetrateManager.isPenetrating();
							final OutputStream out = editor.newOutputStream(0);
							boolean successful = false;
							try {
								final Bitmap bitmap = decodeSampledBitmapFromFile(
										data, reqWidth, reqHeight);
								successful = bitmap != null && bitmap.compress(
										Bitmap.CompressFormat.PNG, 100, out);
							} finally {
								try {
									out.close();
								} catch (IOException e) {
									// A failed close counts as failure, so the editor aborts and
									// no partial entry is committed.
									successful = false;
								}
							}
							if (successful) {
								editor.commit();
							} else {
								editor.abort();
							}
						}
                        // Read again after the write; this stays null if the edit was aborted or
                        // skipped.
                        snapshot = diskCache.get(key);
                    }

					if (snapshot != null) {
						// The cast relies on the snapshot stream being a FileInputStream, which is
						// needed to get its descriptor.
						fileInputStream = (FileInputStream) snapshot
								.getInputStream(0);
						fileDescriptor = fileInputStream.getFD();
					}
				} catch (IOException e) {
					Log.e("ImageLocalFetcher", "processBitmap - " + e);
				} catch (IllegalStateException e) {
					Log.e("ImageLocalFetcher", "processBitmap - " + e);
				} finally {
					// The stream is closed here only when no descriptor was obtained; otherwise it
					// stays open until the decode below, since the descriptor is valid only while
					// the stream is open.
					if (fileDescriptor == null && fileInputStream != null) {
						try {
							fileInputStream.close();
						} catch (IOException e) {
						}
					}
				}
			}
		}

		Bitmap localBitmapLow = null;
		if (fileDescriptor != null) {
            // Decoding happens after the lock is released, so a slow decode does not block other
            // lookups.
            localBitmapLow = decodeSampledBitmapFromDescriptor(
                    fileDescriptor, reqWidth,
                    reqHeight);
		}
		
		if (fileInputStream != null) {
			try {
				fileInputStream.close();
			} catch (IOException e) {
			}
		}
		return localBitmapLow;
	}

	/**
	 * The main process method, which will be called by the ImageWorker in the
	 * AsyncTask background thread.
	 * 
	 * @param data
	 *            The data to load the bitmap
	 * @return The resized bitmap
	 */
	@Override
	protected final Bitmap processBitmap2(final Object data) {
		// String.valueOf turns a null request into the path "null".
		return this.processBitmap(String.valueOf(data));
	}

}
