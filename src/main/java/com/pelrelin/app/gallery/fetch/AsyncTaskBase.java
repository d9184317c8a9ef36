/*
 * Common base of the image loaders, with Object as the parameter, progress and result type and a
 * shared pool of two threads.
 */
package com.pelrelin.app.gallery.fetch;

import android.os.AsyncTask;

import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

/**
 * AsyncTask with Object params, progress and result for the image loaders. Image loads run two at
 * a time on their own executor, so tasks waiting for the disk cache don't hold up other AsyncTasks.
 */
public abstract class AsyncTaskBase extends AsyncTask<Object, Object, Object> {

	/**
	 * The pool is shared by every subclass. A task runs on it only when started with
	 * executeOnExecutor, because execute uses AsyncTask's own default executor.
	 */
	public static final Executor DEFAULT_EXECUTOR = Executors.newFixedThreadPool(2);
}
