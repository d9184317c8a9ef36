/*
 * When the wrapped TaskCallable finishes, done passes its result to task.postResultIfNotStarted,
 * or null if the task was cancelled. A failure in the callable is rethrown as a RuntimeException
 * with its cause, and an interruption is only printed.
 */
package com.pelrelin.app.async.task;

import java.util.concurrent.CancellationException;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.FutureTask;

final class TaskFuture extends FutureTask {

	final BackgroundTask task;

	TaskFuture(BackgroundTask task, TaskCallable callable) {
		super(callable);
		this.task = task;
	}

	@Override
	protected final void done() {
		try {
			task.postResultIfNotStarted(get());
		} catch (InterruptedException e) {
			e.printStackTrace();
		} catch (ExecutionException e) {
			throw new RuntimeException("An error occured while executing doInBackground()", e.getCause());
		} catch (CancellationException e) {
			task.postResultIfNotStarted(null);
		}
	}
}
