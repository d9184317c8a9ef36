/*
 * Loads one bitmap off the UI thread for an ImageView and binds it, using the ImageWorker's pause
 * flag, cache, placeholders and resources. The background step waits while work is paused, then
 * tries the disk cache, then falls back to processBitmap2, and wraps, caches and returns the
 * result. onPreExecute shows a progress bar found in a parent FrameLayout, and onPostExecute hides
 * it. A result is bound only while the view's AsyncDrawable still points to this task, so a view
 * reused for newer data ignores older results.
 */
package com.pelrelin.app.gallery.fetch;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.view.ViewParent;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.pelrelin.app.R;

import java.lang.ref.WeakReference;

public final class BitmapWorkerTask extends AsyncTaskBase {
	
	
	private ImageItem request;
	
	
    /**
     * Weak, so a pending task does not keep a discarded view alive; a cleared reference makes
     * getAttachedImageView return null.
     */
    private final WeakReference imageViewRef;
    final ImageWorker imageWorker;
    /**
     * Set when background work starts; loadImage compares it with new data to decide whether to
     * keep this task or cancel it.
     */
    Object data;

    public BitmapWorkerTask(ImageWorker imageWorker, ImageView imageView, ImageItem request) {
    	this.imageWorker = imageWorker;
        imageViewRef = new WeakReference(imageView);
        this.request = request;
    }

    public BitmapWorkerTask(ImageWorker imageWorker, ImageView imageView) {
    		this.imageWorker = imageWorker;
    		imageViewRef = new WeakReference(imageView);
    }

    private BitmapDrawable loadBitmapInBackground(Object... params) {
        data = params[0];
        final String dataString = String.valueOf(data);
        BitmapDrawable drawable = null;
        // Wait here if work is paused and the task is not cancelled
        synchronized (imageWorker.pauseWorkLock) {
        	// This loop re-checks after every wake-up, whether from setPauseWork(false), from
        	// onCancelled's notifyAll or from an interrupt, whose exception is swallowed.
        	while (imageWorker.pauseWork && !isCancelled()) {
        		try {
					imageWorker.pauseWorkLock.wait();
				} catch (InterruptedException e) {
				}
        	}
		}

        Bitmap bitmap = null;
		// Each stage re-checks cancellation, view attachment and exitTasksEarly, so work for a
		// view already rebound elsewhere is skipped as early as possible.
		if (imageWorker.imageCache != null && !isCancelled()
				&& getAttachedImageView() != null && !imageWorker.exitTasksEarly) {
			bitmap = imageWorker.imageCache.getBitmapFromDiskCache(dataString,
					imageWorker.imageWidth, imageWorker.imageHeight);
		}
        // If the bitmap was not found in the cache, process it
        if (bitmap == null && !isCancelled() && getAttachedImageView() != null
        		&& !imageWorker.exitTasksEarly) {
            // What the data means depends on the subclass: ImageResizer parses it as a resource
            // id, and ImageLocalFetcher treats it as a file path.
            bitmap = imageWorker.processBitmap2(params[0]);
        }
        // If the bitmap was processed
        if (bitmap != null) {
        	if (DeviceCheck.hasHoneycomb()) {
                drawable = new BitmapDrawable(imageWorker.resources, bitmap);
            } else {
                drawable = new RecyclableDrawable(imageWorker.resources, bitmap);
            }
            // Add the processed image to cache
            if (imageWorker.imageCache != null) {
                // The entry is cached under the same string used for the disk lookup and by
                // loadImage's memory lookup, so later loads of this data can hit.
                imageWorker.imageCache.addBitmapToCache(dataString, drawable);
            }
        }
        return drawable;
    }

	@Override
	protected final void onPreExecute() {
		ImageView imageView = getAttachedImageView();
		if (imageView != null) {
			final ViewParent parent = imageView.getParent();
			if (parent instanceof FrameLayout) {
				final View progressBar = ((FrameLayout) parent)
						.findViewById(R.id.download_progress_bar);
				if (progressBar != null) {
					progressBar.setVisibility(View.VISIBLE);
				}
			}
		}
	}

    private ImageView getAttachedImageView() {
        ImageView imageView = (ImageView)imageViewRef.get();
        // Identity check: if the view was rebound to item B after this task started for item A,
        // its drawable now names B's task, so A gets null.
        return this != ImageWorker.getBitmapWorkerTask(imageView) ? null : imageView;
    }

    @Override
    protected final Object doInBackground(Object... params) {
        return loadBitmapInBackground(params);
    }

    @Override
    protected final void onPostExecute(Object obj) {
        BitmapDrawable drawable = (BitmapDrawable) obj;
        // A result from a cancelled or exiting task is treated as no result, so it falls through
        // to the placeholder branches.
        if(isCancelled() || this.imageWorker.exitTasksEarly) {
            drawable = null;
        }
        final ImageView imageView = getAttachedImageView();
        if (imageView != null) {
            final ViewParent p = imageView.getParent();
            if (p instanceof FrameLayout) {
        		final View progressBar = ((FrameLayout) p)
        				.findViewById(R.id.download_progress_bar);
        		if (progressBar != null) {
        			progressBar.setVisibility(View.GONE);
        		}
            }
            if (drawable != null) {
                imageView.setImageDrawable(drawable);
            } else if (imageWorker.fadeIn) {
                if (imageWorker.loadingBitmap != null
						&& !imageWorker.loadingBitmap.isRecycled()) {
					imageView
							.setImageDrawable(new BitmapDrawable(
									imageWorker.resources, imageWorker.loadingBitmap));
				}
            } else {
                if (imageWorker.loadingFailedBitmap != null
						&& !imageWorker.loadingFailedBitmap.isRecycled()) {
                	imageView.setImageDrawable(new BitmapDrawable(
							imageWorker.resources, imageWorker.loadingFailedBitmap));
                	imageView.setOnTouchListener(null);
                }
            }
        }
        
    }

	@Override
	protected final void onCancelled(Object value) {
		BitmapDrawable drawable = (BitmapDrawable) value;

		// notifyAll wakes any task parked in the pause loop so it sees isCancelled() and leaves.
		imageWorker.initialize();
		synchronized (imageWorker.pauseWorkLock) {
			imageWorker.pauseWorkLock.notifyAll();
		}
		super.onCancelled(drawable);
	}
	

}
