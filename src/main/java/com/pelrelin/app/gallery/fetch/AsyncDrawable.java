package com.pelrelin.app.gallery.fetch;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;

import java.lang.ref.WeakReference;

/**
 * A custom Drawable that will be attached to the imageView while the work is in
 * progress. Contains a reference to the actual worker task, so that it can be
 * stopped if a new binding is required, and makes sure that only the last
 * started worker task can bind its result.
 */
public final class AsyncDrawable extends BitmapDrawable {
	
    /**
     * Weak, so the drawable does not keep a finished task alive. get() may then return null, which
     * callers treat as no task.
     */
    private final WeakReference bitmapWorkerTaskRef;

    public AsyncDrawable(Resources resources, Bitmap bitmap, BitmapWorkerTask task) {
        super(resources, bitmap);
        bitmapWorkerTaskRef = new WeakReference(task);
    }

    public final BitmapWorkerTask getBitmapWorkerTask() {
        return (BitmapWorkerTask)bitmapWorkerTaskRef.get();
    }
}
