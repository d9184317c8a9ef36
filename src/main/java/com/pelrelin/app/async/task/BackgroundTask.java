/*
 * Runs a subclass's doInBackground on an executor and hands the outcome to one shared handler,
 * which then calls onPostExecute or onCancelled. The constructor wraps the task in a
 * WorkerCallable and a TaskFuture. execute2 stores the params in that worker and submits the
 * future to defaultExecutor, which is the two-thread parallelExecutor. The worker marks
 * taskStarted, runs doInBackground and passes the result to postResult, which sends message 1 to
 * the handler. Status moves from PENDING to RUNNING in execute2 and to FINISHED in the handler, so
 * each instance runs at most once.
 */
package com.pelrelin.app.async.task;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;
import java.util.concurrent.FutureTask;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Runs work on a background executor and delivers the result through a Handler.
 */
public abstract class BackgroundTask {
    
    private static final ThreadFactory threadFactory = new TaskThreadFactory();
	/**
	 * With core 9, max 128 and this queue capped at 10, the pool queues up to 10 jobs before
	 * adding threads; once all 128 threads are busy and the queue is full, the oldest queued job
	 * is dropped.
	 */
	private static final BlockingQueue workQueue = new LinkedBlockingQueue(10);
	public static final Executor threadPool = new ThreadPoolExecutor(9, 128, 1L,
			TimeUnit.SECONDS, workQueue, threadFactory,
			new ThreadPoolExecutor.DiscardOldestPolicy());
	
    public static final Executor serialExecutor = Executors.newSingleThreadExecutor(threadFactory);
    public static final Executor parallelExecutor = Executors.newFixedThreadPool(2, threadFactory);
    /**
     * Handler binds to the Looper of the thread that initialises this class, so that thread must
     * have a Looper.
     */
    private static final ResultHandler handler = new ResultHandler((byte) 0);
    private static volatile Executor defaultExecutor = parallelExecutor;
    protected static void onProgressUpdate() {
    }

	volatile TaskStatus status;
    final AtomicBoolean cancelled;
    final AtomicBoolean taskStarted;
    private final TaskCallable worker;
    private final FutureTask future;
    
    protected BackgroundTask() {
        cancelled = new AtomicBoolean();
        taskStarted = new AtomicBoolean();
        worker = new WorkerCallable(this);
        future = new TaskFuture(this, worker);
        status = TaskStatus.PENDING;
    }
    
    /**
     * Wraps the result as params[0] of a TaskMessage. It returns the same object so the worker's
     * call can also yield it as the future's value.
     */
    Object postResult(Object result) {
        handler.obtainMessage(1, new TaskMessage(this, result)).sendToTarget();
        return result;
    }

    void postResultIfNotStarted(Object result) {
        if (!taskStarted.get()) {
            postResult(result);
        }
    }
    protected abstract Object doInBackground(Object... params);
    protected void onPostExecute(Object obj) {}
	protected void onCancelled() {
	}
	
	/**
	 * The flag is set before the future is cancelled, so the handler picks onCancelled over
	 * onPostExecute when a result still arrives.
	 */
	public final boolean cancel(boolean mayInterruptIfRunning) {
        cancelled.set(true);
        return future.cancel(true);
    }
    public final BackgroundTask execute2(Object... params) {
        Executor executor = defaultExecutor;
        if (status != TaskStatus.PENDING) {
            switch (status) {
            case RUNNING:
            	throw new IllegalStateException("Cannot execute task:" + " the task is already running.");
            case FINISHED:
            	throw new IllegalStateException("Cannot execute task:"
                        + " the task has already been executed "
                        + "(a task can be executed only once)");
            default:
            	break;
            }
        }

        // Marking RUNNING before submitting makes a second execute2 call throw instead of queueing
        // the same future twice.
        status = TaskStatus.RUNNING;
        // Params must be set before execute, because the worker reads them when call runs.
        worker.params = params;
        executor.execute(future);
        return this;
    }

}
