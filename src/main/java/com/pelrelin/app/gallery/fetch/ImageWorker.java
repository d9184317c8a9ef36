package com.pelrelin.app.gallery.fetch;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.SparseArray;
import android.widget.ImageView;

import com.pelrelin.app.R;

/**
 * Base for loaders. A memory cache hit is set directly on the UI thread. Otherwise a
 * BitmapWorkerTask is bound to the view through an AsyncDrawable.
 */
public abstract class ImageWorker {

	/**
	 * Image cache
	 */
	CacheUtils imageCache;
	private ImageCacheParams cacheParams;

	/**
	 * Placeholder bitmap used when the work is in-progress or load failed.
	 */
	protected Bitmap loadingBitmap;
	Bitmap loadingFailedBitmap;

	/**
	 * When no bitmap was loaded, show the loading bitmap instead of the
	 * failed one. Set to true by default.
	 */
	boolean fadeIn = true;

	/**
	 * Set to true to pause work any processing (such as scrolling).
	 */
	protected boolean pauseWork = false;

	/**
	 * Lock to be used when the work is paused.
	 */
	final Object pauseWorkLock = new Object();

	/**
	 * Set to true to stop tasks from loading or showing bitmaps.
	 */
	protected boolean exitTasksEarly = false;

	protected SparseArray pendingTasks = new SparseArray();

	protected Resources resources;
	protected final int imageWidth;
	protected final int imageHeight;

	protected ImageWorker(Context context) {
		this.resources = context.getResources();
		// The screen's pixel size, used as the decode bounds for disk cache reads.
		imageWidth = resources.getDisplayMetrics().widthPixels;
		imageHeight = resources.getDisplayMetrics().heightPixels;

	}

	public final void loadImage(Object data, ImageView imageView) {
		// Null data is ignored and the view keeps its current drawable.
		if (data == null) {
			return;
		}
		BitmapDrawable value = null;
		if (this.imageCache != null) {
			value = this.imageCache.getBitmapFromMemCache(String.valueOf(data));
		}
		if (value != null) {

			// Bitmap found in memory cache
			imageView.setImageDrawable(value);
		} else {
			// Load it from the disk cache
			boolean startNewTask = true;
			final BitmapWorkerTask workerTask = getBitmapWorkerTask(
					imageView);
			// A view already loading the same data keeps its task. A task for other data is
			// cancelled because the view now shows something else.
			if (workerTask != null) {
				final Object bitmapData = workerTask.data;
				if (bitmapData == null || !bitmapData.equals(data)) {
					workerTask.cancel(true);
				} else {
					startNewTask = false;
				}
			}
			if (startNewTask) {
				final BitmapWorkerTask task = new BitmapWorkerTask(
						this, imageView);
				// The placeholder carries the task, so later calls and the task itself can tell
				// whether the view still belongs to it.
				final AsyncDrawable asyncDrawable = new AsyncDrawable(
						resources, loadingBitmap, task);
				imageView.setImageDrawable(asyncDrawable);
				task.executeOnExecutor(AsyncTaskBase.DEFAULT_EXECUTOR, data);
			}
		}
	}

	/**
	 * 设置正在加载时显示的图片
	 */
	public final void setLoadingImage(int resId) {
		this.loadingBitmap = BitmapFactory
				.decodeStream(resources.openRawResource(R.drawable.empty_photo));
	}

	public final void setFadeIn(boolean isFade) {
		this.fadeIn = false;
	}

	public final void initImageCache(android.support.v4.app.FragmentManager fragmentManager,
			ImageCacheParams cacheParams) {
		this.cacheParams = cacheParams;
		this.imageCache = CacheUtils.getInstance(fragmentManager, this.cacheParams);
		// Cache set-up runs off the UI thread through CacheAsyncTask.
		new CacheAsyncTask(this)
				.execute(new Object[]{Integer.valueOf(1)});
	}

	public final void initDiskCacheTask() {
		new CacheAsyncTask(this)
				.execute(new Object[]{Integer.valueOf(2)});
	}

	protected void closeCache() {
		if (imageCache != null) {
			imageCache.closeDiskCache();
		}
	}

	protected void clearCache() {
		if (imageCache != null) {
			imageCache.clearCache();
		}
	}

	protected void flushCache() {
		if (imageCache != null) {
			imageCache.flush();
		}
	}

	/**
	 * Returns null for a null view, a drawable that is not an AsyncDrawable, or a task that has
	 * already been collected.
	 */
	static BitmapWorkerTask getBitmapWorkerTask(
			ImageView imageView) {
		if (imageView != null) {
			final Drawable drawable = imageView.getDrawable();
			if (drawable instanceof AsyncDrawable) {
				final AsyncDrawable asyncDrawable = (AsyncDrawable) drawable;
				return asyncDrawable.getBitmapWorkerTask();
			}
		}
		return null;
	}

	/**
	 * @param data
	 *            The data to load the bitmap from
	 * @return The loaded bitmap
	 */
	protected abstract Bitmap processBitmap2(Object data);

	/**
	 * After this, tasks skip the cache, and onPostExecute checks isRecycled before showing a
	 * placeholder.
	 */
	protected void destroy() {
		if (imageCache != null) {
			imageCache.close();
			this.imageCache = null;
		}
		if (loadingBitmap != null && !loadingBitmap.isRecycled()) {
			loadingBitmap.recycle();
			loadingBitmap = null;
		}
		if (loadingFailedBitmap != null && !loadingFailedBitmap.isRecycled()) {
			loadingFailedBitmap.recycle();
			loadingFailedBitmap = null;
		}

	}

	protected abstract void initialize();

	protected final CacheUtils getImageCache() {
		return imageCache;
	}

	public void closeCacheTask() {
		new CacheAsyncTask(this)
				.execute(new Object[]{Integer.valueOf(3)});
	}

	/**
	 * Cancels any pending work attached to the provided ImageView.
	 *
	 * @param imageView
	 */
	public static void cancelWork(ImageView imageView) {
		final BitmapWorkerTask bitmapWorkerTask = getBitmapWorkerTask(
				imageView);
		if (bitmapWorkerTask != null) {
			bitmapWorkerTask.cancel(true);
		}
	}

	/**
	 * Set the flag to pause the work
	 *
	 * @param pauseWork
	 */
	public final void setPauseWork(boolean pauseWork) {
		synchronized (pauseWorkLock) {
			this.pauseWork = pauseWork;
			if (!this.pauseWork) {
				// Wakes tasks waiting on the pause lock in loadBitmapInBackground.
				pauseWorkLock.notifyAll();
			}
		}
	}

	/**
	 * Checks the memory cache only, so a disk-only bitmap counts as absent. Null data or no cache
	 * gives false.
	 */
	public final boolean hasBitmapInCache(Object data) {
		if (data != null) {
			BitmapDrawable bitmapDrawable = null;
			if (this.imageCache != null) {
				bitmapDrawable = this.imageCache.getBitmapFromMemCache(String.valueOf(data));
			}
			return bitmapDrawable != null;
		} else {
			return false;
		}
	}

	/**
	 * Set the error image for failed loading.
	 */
	public final void setFailedImage(int resId) {
		this.loadingFailedBitmap = BitmapFactory
				.decodeStream(resources.openRawResource(R.drawable.image_load_failed));
	}

	public final void setExitTasksEarly(boolean exitTasksEarly) {
		this.exitTasksEarly = exitTasksEarly;
		// Wakes paused tasks so they see the exit flag and finish without loading.
		setPauseWork(false);
	}
}
