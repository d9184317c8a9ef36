/*
 * Runs one ImageWorker cache call on a background thread, chosen by params[0]: 1 calls flushCache,
 * 2 calls closeCache and 3 calls destroy. Any other code does nothing, and the result is always
 * null. params[0] must be a non-null Integer, or the unboxing throws.
 */
package com.pelrelin.app.gallery.fetch;

/**
 * Runs a cache operation of an ImageWorker off the UI thread: 1 opens the caches, 2 flushes them,
 * 3 closes them.
 */
final class CacheAsyncTask extends AsyncTaskBase {

	private final ImageWorker worker;

	CacheAsyncTask(ImageWorker worker) {
		this.worker = worker;
	}

	@Override
	protected Object doInBackground(Object... params) {
		switch ((Integer) params[0]) {
		case 1:
			worker.flushCache();
			break;
		case 2:
			worker.closeCache();
			break;
		case 3:
			worker.destroy();
			break;
		default:
			break;
		}
		return null;
	}
}
