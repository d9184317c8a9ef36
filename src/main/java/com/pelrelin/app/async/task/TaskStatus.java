package com.pelrelin.app.async.task;

/**
 * Moves only forward, PENDING to RUNNING to FINISHED; nothing resets a task to PENDING.
 */
public enum TaskStatus {
    /**
     * Indicates that the task has not been executed yet.
     */
    PENDING, /**
     * Indicates that the task is running.
     */
    RUNNING, /**
     * Indicates that {@link BackgroundTask#onPostExecute(Object)} has finished.
     */
    FINISHED
}
