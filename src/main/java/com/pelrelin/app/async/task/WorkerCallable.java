/*
 * Runs on an executor thread: it marks the task started, sets the thread priority to -4, runs
 * doInBackground and posts its result.
 */
package com.pelrelin.app.async.task;

final class WorkerCallable extends TaskCallable {

	final BackgroundTask task;

	WorkerCallable(BackgroundTask task) {
		super((byte) 0);
		this.task = task;
	}

	@Override
	public final Object call() {
		task.taskStarted.set(true);
		android.os.Process.setThreadPriority(-4);
		return task.postResult(task.doInBackground(params));
	}
}
