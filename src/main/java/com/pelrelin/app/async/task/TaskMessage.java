/*
 * Pairs a task with its result so the handler can dispatch it.
 */
package com.pelrelin.app.async.task;

final class TaskMessage {
    final BackgroundTask task;
    final Object params[];
    TaskMessage(BackgroundTask task, Object... params) {
        this.task = task;
        this.params = params;
    }
}
