/*
 * Base for sync tasks run on the service's executor: start submits the task and keeps its Future,
 * cancel sets a flag and cancels that Future with interruption, and subclasses poll isStopped
 * between steps to end early.
 */
package com.pelrelin.app.service;

import java.util.concurrent.Future;

abstract class SyncTask implements Runnable {
    final ContactSyncService service;

    private boolean cancelled;
    private Future future;

    private SyncTask(ContactSyncService service) {
        super();
        this.service = service;
        this.cancelled = false;
    }

    SyncTask(ContactSyncService service, byte flag) {
        this(service);
    }

    /**
     * Uses the Future stored by start, so start must have run first.
     */
    public void cancel() {
        cancelled = true;
        if (!future.isCancelled()) {
            future.cancel(true);
        }
    }

    public final boolean isStopped() {
        // True after an explicit cancel or after future.cancel(true) interrupts the worker thread.
        return cancelled || Thread.currentThread().isInterrupted();
    }

    public final void start() {
        future = service.executor.submit(this);
    }
}
