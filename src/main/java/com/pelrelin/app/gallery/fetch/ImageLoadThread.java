/*
 * Background thread that prefetches thumbnails for the list's visible rows in batches of up to
 * nine. It first collects items missing from the memory cache. For each batch it checks the disk
 * cache, downloads the missing images as one zip, extracts the zip into zipCacheDir and decodes
 * the needed bitmaps into the memory cache. Each batch is then posted to the handler. The loop
 * stops once the list is drained or cancel() sets the flag, and clearing currentTask on completion
 * tells the fetcher no task is running.
 */
package com.pelrelin.app.gallery.fetch;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.AbsListView;

import com.pelrelin.app.R;
import com.pelrelin.app.RecyclingImageView;
import com.pelrelin.app.base.GalleryThumbBean;
import com.pelrelin.app.connection.HttpRequest;
import com.pelrelin.app.connection.Md5Util;

import share.zip.ZipExtractor;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

final class ImageLoadThread extends Thread {

	ImageFetcher imageFetcher;
	private boolean cancelled;
	private Handler handler;
	private int firstPosition;
	private AbsListView listView;

	/**
	 * firstPosition must be the adapter position of child 0, because child i is paired with item
	 * firstPosition + i.
	 */
	ImageLoadThread(ImageFetcher imageFetcher, AbsListView listView, int firstPosition, Handler handler) {
		this.imageFetcher = imageFetcher;
		this.listView = listView;
		this.firstPosition = firstPosition;
		this.handler = handler;
	}

	private synchronized void processPendingImages() {
		Log.e("123", "processElse start ----------------------------");
		final List<ImageItem> localList = new ArrayList<ImageItem>();
		for (int i = 0; i < listView.getChildCount(); i++) {
			View view = listView.getChildAt(i);
			RecyclingImageView localImageView = (RecyclingImageView) view
					.findViewById(R.id.image_view);
			GalleryThumbBean localGalleryThumbBean = (GalleryThumbBean) listView
					.getItemAtPosition(firstPosition + i);
			ThumbRequest thumbRequest = new ThumbRequest(localGalleryThumbBean);
			final ImageItem imageItem = new ImageItem(thumbRequest, localImageView, -1);
			// This key matches the memory-cache key used below, because both come from
			// thumbRequest.toString().
			if (imageFetcher.hasBitmapInCache(imageItem.thumbRequest)) {
				Log.e("ImageFetcher", "the picture is in memory ----------------------------"
						+ imageItem.thumbRequest);
			} else {
				localList.add(imageItem);
			}
		}
		final List<ImageItem> needDownload = new ArrayList<ImageItem>();
		final List<ImageItem> needProcess = new ArrayList<ImageItem>();

		// Example: 20 pending items drain as 9, 9 and 2; after the third batch the list is empty
		// and the finally block ends the loop.
		while (!cancelled) {
			final CacheUtils cache = imageFetcher.getImageCache();
			needDownload.clear();
			needProcess.clear();
			final List<ImageItem> imageQueue = drainBatch(localList);
			
			try {
				if (imageFetcher.diskCache != null && cache != null) {

					// One item can land in both lists: it is downloaded when the disk cache has no
					// entry for its hashed key, and processed when no bitmap could be read back.
					for (ImageItem imageItem  : imageQueue) {
						if (cancelled) {
							return;
						}

						final String key = String.valueOf(imageItem.thumbRequest.thumbBean
								.getMimeType());
						final String imageKey = Md5Util.md5Hex(key);
						Log.d("ImageFetcher", "ImageCache key is " + imageKey);
						try {
							if (imageFetcher.diskCache.get(imageKey) == null) {
								needDownload.add(imageItem);
							}
						} catch (IOException e1) {
							// On an IOException the item is only logged and is not queued for
							// download.
							e1.printStackTrace();
						}
						final Bitmap bitmap = cache.getBitmapFromDiskCache(key,
								imageFetcher.imageWidth,
								imageFetcher.imageHeight);
						if (bitmap == null) {
							needProcess.add(imageItem);
						}
					}
				}

				if (cancelled) {
					return;
				}
				String zipName = "cacheZip.zip";

				final String savePath = new StringBuilder(
						imageFetcher.zipCacheDir.getAbsolutePath())
						.append(File.separator).append(zipName).toString();
				List<String> zipImages = new ArrayList<String>();
				if (!needDownload.isEmpty()) {
					// zipCacheDir is emptied first, so the extracted files come only from this
					// batch's download.
					File[] chileFiles = imageFetcher.zipCacheDir.listFiles();
					if (null != chileFiles) {
						for (File file : chileFiles) {
							file.delete();
						}
					}
					for (ImageItem item : needDownload) {
						zipImages.add(item.thumbRequest.thumbBean.getAlbumName());
					}
					if (cancelled) {
						return;
					}

					// The request sends the getAlbumName values as a JSON array; a non-empty
					// result is taken to mean the zip was written to savePath.
					String result = HttpRequest.getThumbImageZipByHash(
							imageFetcher.context,
							ThumbRequest.toJsonArray(zipImages), savePath, "");
					if (null != result && result.length() > 0) {
						File zipFile = new File(savePath);
						ZipExtractor.unzip(zipFile,
								imageFetcher.zipCacheDir.getAbsolutePath());
						zipFile.delete();
					}
				}
				for (ImageItem item : needProcess) {
					Bitmap mBitmap = imageFetcher.fetchBitmapByRequest(item.thumbRequest);
					if (null != mBitmap) {
						BitmapDrawable drawable;
						if (DeviceCheck.hasHoneycomb()) {
							drawable = new BitmapDrawable(
									imageFetcher.resources, mBitmap);
						} else {
							drawable = new RecyclableDrawable(
									imageFetcher.resources, mBitmap);
						}
						if (cache != null) {
							// Stored under thumbRequest.toString(), the same key that
							// hasBitmapInCache checks, so later scans skip this item.
							cache.addBitmapToMemoryCache(item.thumbRequest.toString(), drawable);
						}
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				// This runs even after an early return or an exception, so the handler always
				// receives the batch list as the message object.
				Message handlerMsg = handler.obtainMessage(130001, imageQueue);
				handler.sendMessage(handlerMsg);
				// Only an empty pending list ends the thread here; cancel() alone stops it at the
				// next check.
				if (localList.size() <= 0) {
					cancelled = true;
					imageFetcher.currentTask = null;
				}
			}
		}
	}

	// Moves up to 9 items from the given list into a new batch.
	private static List<ImageItem> drainBatch(
			List<ImageItem> paramList) {
		List<ImageItem> queue = new ArrayList<ImageItem>(9);
		// Both branches take items from the front and remove them through the iterator, so the
		// caller's list shrinks; for example, 12 items leave 3 behind.
		if (paramList.size() > 9) {
			Iterator<ImageItem> localIterator1 = paramList
					.listIterator();
			for (int i = 9; localIterator1
					.hasNext() && i > 0; i--) {
				ImageItem localPhotoManagerImageView = localIterator1.next();
				queue.add(localPhotoManagerImageView);
				localIterator1.remove();
			}
		} else {
			Iterator<ImageItem> localIterator2 = paramList
					.listIterator();
			while (localIterator2.hasNext()) {
				ImageItem localPhotoManagerImageView = localIterator2.next();
				queue.add(localPhotoManagerImageView);
				localIterator2.remove();
			}
		}
		return queue;
	}

	public final void cancel() {
		// The flag is only polled between items and stages, so a download or decode already
		// running finishes first.
		cancelled = true;
	}

	@Override
	public final void run() {
		if (!cancelled) {
			processPendingImages();
		}
	}
}
