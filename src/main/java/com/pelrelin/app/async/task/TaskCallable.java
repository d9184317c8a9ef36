/*
 * Callable base that carries the params execute2 stores for doInBackground.
 */
package com.pelrelin.app.async.task;

import java.util.concurrent.Callable;

abstract class TaskCallable implements Callable {

	Object[] params;

	private TaskCallable() {
	}

	TaskCallable(byte b) {
		this();
	}
}
