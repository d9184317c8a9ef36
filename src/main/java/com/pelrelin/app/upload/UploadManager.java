/*
 * Keeps one upload queue for the whole process. add and retry put requests on waitingTasks and
 * start UploadQueueRunnable on a new thread when queueRunning is false. cancel and stopAll use
 * currentTask and transferThread to abort the live HTTP transfer and wake threads waiting on
 * cancelLock. Status changes go through notifyProgress to the Handler, and persistence goes
 * through UploadDbHelper read and write operations. broadcastChange tells the rest of the app that
 * the list changed.
 */
package com.pelrelin.app.upload;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.pelrelin.account.store.AccountHelper;
import com.pelrelin.app.MyApplication;
import com.pelrelin.app.database.ReadOperation;
import com.pelrelin.app.database.UploadDbHelper;
import com.pelrelin.app.connection.HttpRequester;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

/**
 * Process-wide upload queue. tasks holds every known request, loaded lazily from the database.
 * waitingTasks holds only those still to run. Requests are matched with isSameTask.
 */
public final class UploadManager {
    /**
     * Set to true by cancel when the request being stopped is the current one. It is static, so
     * every instance shares it.
     */
    public static boolean cancelled = false;
    private static UploadManager instance;
    /**
     * Sent as the error code with every status-3 report from stopAll and cancel; setNotifyMode
     * sets it.
     */
    static int notifyMode;
    /**
     * Static, and replaced on every getInstance call. broadcastChange sends through whichever
     * context was passed last.
     */
    static Context context;
    /**
     * Raw map from user name to UploadListener, filled by registerListener. Registering again
     * under the same name replaces the earlier listener.
     */
    HashMap listenersByName = new HashMap();
    Object queueLock = new Object();
    /**
     * Monitor that stopAll and cancel call notifyAll on, to wake any thread waiting on it.
     */
    Object cancelLock = new Object();

    UploadRequest currentTask;
    /**
     * Cleared by stopAll. add and retry start a new queue thread only while it is false.
     */
    boolean queueRunning = false;
    UploadThread transferThread;
    Thread queueThread;
    Thread uploadThread;

    /**
     * Null until size or getTaskList first loads it from the database, which is why most methods
     * call size first. find and removeFromList use it directly, so it must be loaded before they
     * are called.
     */
    List tasks;
    /**
     * Set to 3 by cancel when the request being stopped is the current one.
     */
    int taskIndex;

    boolean paused = false;

    public boolean alertsEnabled = false;

    Handler handler = new UploadHandler(this);

    private Runnable queueRunnable = new UploadQueueRunnable(this);

    Runnable syncRunnable = new UpdateProgressRunnable(this);

    /**
     * Requests still to run. tasks also keeps finished and stopped requests.
     */
    List waitingTasks;

    public UploadDbHelper executor;
    AccountHelper accountStore;


    /**
     * Every call replaces the static context with the one passed in, even when the instance
     * already exists.
     */
    public static UploadManager getInstance(Context context1) {
        if (instance == null) {
            instance = new UploadManager(context1);
        }

        context = context1;
        return instance;
    }

    /**
     * Only drops the reference; the next getInstance builds a new manager.
     */
    public static void release() {
        instance = null;
    }

    public static void setNotifyMode(int mode) {
        notifyMode = mode;
    }

    /**
     * tasks stays null here; it is loaded from the database on first use.
     */
    private UploadManager(Context context1) {
        context = context1;
        // Collections.synchronizedList makes each single add, remove or get call atomic.
        waitingTasks = Collections.synchronizedList(new LinkedList());
        executor = UploadDbHelper.getInstance(context1);
        accountStore = AccountHelper.getInstance(context1);
    }

    /**
     * Announces a list change in two ways: a broadcast with action UPLOAD_FILE_CHANGE through the
     * static context, and message 55 to the application's secondary handler when one exists.
     * getInstance must have set the context first.
     */
    static void broadcastChange() {
        Intent intent = new Intent("com.pelrelin.app.UPLOAD_FILE_CHANGE");
        context.sendBroadcast(intent);

        if (MyApplication.getInstance().getSecondaryHandler() != null) {
            MyApplication.getInstance().getSecondaryHandler().sendEmptyMessage(55);
        }
    }

    /**
     * Stores status and error code on the request, then posts message 2. UploadHandler then hands
     * them to the listener registered under request.userName, on the handler's thread.
     */
    final void notifyProgress(UploadRequest uploadRequest, int status, int errorCode) {
        uploadRequest.status = status;
        uploadRequest.errorCode = errorCode;
        // The request goes in obj, and arg1 and arg2 repeat status and error code. The handler
        // therefore gets the values as they were when the message was sent, even if the fields
        // change before it runs.
        Message msg = new Message();
        msg.what = 2;
        msg.obj = uploadRequest;
        msg.arg1 = status;
        msg.arg2 = errorCode;
        handler.sendMessage(msg);
    }

    /**
     * A request matching an existing one by isSameTask is ignored. The queue thread is started
     * only when none is marked running.
     */
    public final void add(UploadRequest request) {
        // contains loads tasks on its first call, so the tasks.add below never sees a null list.
        if (!contains(request)) {
            waitingTasks.add(request);
            tasks.add(request);
            executor.runWrite(new InsertUploadRecord(this, request));
            broadcastChange();
            if (!queueRunning) {
                queueThread = new Thread(queueRunnable);
                queueThread.setName("UploadQueueThread");
                queueThread.start();
                queueRunning = true;
            }

        }
    }

    public final void registerListener(String serverName, UploadListener listener1) {
        listenersByName.put(serverName, listener1);
    }

    /**
     * Drops every request whose userName matches. i1-- re-examines the slot the next element
     * shifted into: for [a, a, b], both a entries go. The matching database rows are then deleted.
     */
    public final void removeTask(String serverName) {
        if (tasks == null) {
            size();
        }

        if (tasks != null) {
            for (int i1 = 0; i1 < tasks.size(); i1++) {
                Log.d("crash", "mUploasTasks.get(i) " + tasks.get(i1));
                Log.d("crash", "mUploasTasks.get(i).serverName " + ((UploadRequest) tasks.get(i1)).userName);
                if (((UploadRequest) tasks.get(i1)).userName.equals(serverName)) {
                    tasks.remove(i1);
                    i1--;
                }
            }
            // The delete by name runs even when nothing in memory matched, so persisted rows for
            // that name also go. waitingTasks is not touched.
            executor.runWrite(new DeleteUploadsByServerName(this, serverName));
        }
    }

    /**
     * Reports status 3, with notifyMode as the error code, to every waiting request and empties
     * the queue. When flag is true it also aborts the HTTP transfer and wakes threads waiting on
     * cancelLock.
     */
    public final void stopAll(boolean flag) {
        UploadRequest uploadRequest;
        for (Iterator iterator = waitingTasks.iterator(); iterator.hasNext();) {
            uploadRequest = (UploadRequest) iterator.next();
            if (uploadRequest != null) {
                notifyProgress(uploadRequest, 3, notifyMode);
            }
        }

        // The queue is cleared only after every waiting request has had its status-3 report, and
        // queueRunning is reset so the next add or retry starts a new queue thread.
        waitingTasks.clear();
        queueRunning = false;

        if (flag) {
            // A live transferThread means a POST is in flight; otherwise the GET is aborted.
            if (transferThread != null && transferThread.isAlive()) {
                HttpRequester.abortPost();
            } else {
                HttpRequester.abortGet();
            }

            // notifyAll needs the monitor held, hence the synchronized block.
            synchronized (cancelLock) {
                cancelLock.notifyAll();
            }
        }
    }

    /**
     * size() loads tasks from the database first, so persisted requests count as duplicates too.
     */
    public final boolean contains(UploadRequest request) {
        boolean flag;
        if (tasks == null) {
            size();
        }

        flag = false;
        // Each stored request is asked whether it matches the new one
        // (stored.isSameTask(request)), and the scan stops at the first match.
        for (int i1 = 0; i1 < tasks.size(); i1++) {
            flag = false;
            if (((UploadRequest) tasks.get(i1)).isSameTask(request)) {
                flag = true;
                break;
            }
        }

        return flag;
    }

    /**
     * Returns the stored instance matching request by isSameTask, or null. tasks must already be
     * loaded.
     */
    public final UploadRequest find(UploadRequest request) {
        // Linear scan in tasks order; the first match wins.
        UploadRequest uploadRequest = null;
        int i1 = 0;

        while (true) {
            uploadRequest = null;
            if (i1 >= tasks.size()) {
                break;
            }

            uploadRequest = null;
            if (((UploadRequest) tasks.get(i1)).isSameTask(request)) {
                uploadRequest = (UploadRequest) tasks.get(i1);
                break;
            }

            i1++;
        }

        return uploadRequest;
    }

    /**
     * True when no stored request matches, or the matching one is done (status 4).
     */
    public final boolean isFinished(UploadRequest request) {
        if (tasks == null) {
            size();
        }

        UploadRequest stored = find(request);
        return stored == null || stored.status == 4;
    }

    /**
     * result is read right after runRead returns, so this depends on runRead finishing the query
     * before it returns.
     */
    public final ArrayList queryAll() {
        ReadOperation queryservernames = new QueryServerNames(this);
        executor.runRead(queryservernames);
        return (ArrayList) queryservernames.result;
    }

    /**
     * Every matching stored request is reset to status 1 and queued again. A queue thread is
     * started if none is marked running.
     */
    public final void retry(UploadRequest request) {
        if (tasks == null) {
            size();
        }

        // Every stored match is reset and queued, not only the first. A request with no stored
        // match queues nothing, but the thread-start check below still runs.
        for (int i2 = 0; i2 < tasks.size(); i2++) {
            if(((UploadRequest) tasks.get(i2)).isSameTask(request)) {
                UploadRequest uploadRequest = (UploadRequest) tasks.get(i2);
                uploadRequest.status = 1;
                waitingTasks.add(uploadRequest);
                request = uploadRequest;
            }
        }

        if (!queueRunning) {
            // Marked before the start: a queue thread that ends at once clears it after this.
            queueRunning = true;
            queueThread = new Thread(queueRunnable);
            queueThread.setName("UploadQueueThread");
            queueThread.start();
        }
    }

    /**
     * Status 3 is reported in every case. A request that is not current is only taken out of
     * waitingTasks. For the current one, the transfer is aborted, the thread is given up to one
     * second to end, and cancelLock waiters are woken if it is still current.
     */
    public final void cancel(UploadRequest uploadRequest) {
        if (uploadRequest != null) {
            notifyProgress(uploadRequest, 3, notifyMode);
            // Identity test: only the exact running object counts as current. An isSameTask match
            // does not.
            if (uploadRequest == currentTask) {
                taskIndex = 3;
                cancelled = true;
                if (transferThread != null && transferThread.isAlive()) {
                    HttpRequester.abortPost();
                } else {
                    HttpRequester.abortGet();
                }

                UploadThread uploadThread;
                // Read under queueLock so that the join targets the thread seen at that moment.
                synchronized (queueLock) {
                    uploadThread = transferThread;
                }

                if (uploadThread != null) {
                    try {
                        // A thread still alive after the one-second wait keeps running. The check
                        // below decides whether waiters are woken.
                        uploadThread.join(1000L);
                    } catch (InterruptedException interruptedexception) {
                        interruptedexception.printStackTrace();
                    }

                    // Checked again after the wait. If the queue was stopped or has moved on to
                    // another request, no wake-up is sent.
                    if (queueRunning && uploadRequest == currentTask) {
                        synchronized (cancelLock) {
                            cancelLock.notifyAll();
                        }
                    }
                }
            } else {
                // Takes out the first waiting entry that is equal by equals.
                waitingTasks.remove(uploadRequest);
            }
        }
    }

    /**
     * Cancels first so a running transfer is stopped, then drops the request from tasks and the
     * database, then announces the change.
     */
    public final void remove(UploadRequest uploadRequest) {
        if (uploadRequest != null) {
            cancel(uploadRequest);
            removeFromList(uploadRequest);
            broadcastChange();
        }
    }

    /**
     * Matches by identity, not isSameTask. The database record is deleted even when the object is
     * not in tasks.
     */
    public final void removeFromList(UploadRequest uploadRequest) {
        int i1 = 0;

        for (;;) {
            if (i1 >= tasks.size()) {
                i1 = -1;
                break;
            }

            if (tasks.get(i1) == uploadRequest) {
                if (i1 >= 0) {
                    tasks.remove(i1);
                }

                break;
            }

            i1++;
        }

        // Runs after the scan, so tasks must already be loaded or the scan throws before the
        // delete.
        executor.runWrite(new DeleteUploadRecord(this, uploadRequest));
    }

    /**
     * Clears the queue before cancelling the current task, then drops the singleton. With no
     * current task, cancel(null) does nothing.
     */
    public final void reset() {
        // Because the queue is emptied first, cancel reports only the current task. The waiting
        // requests get no status-3 report, unlike in stopAll.
        waitingTasks.clear();
        cancel(currentTask);
        // Only the reference is dropped. Threads this object started keep their reference to it.
        instance = null;
    }

    /**
     * The first call loads the persisted list into tasks.
     */
    public final int size() {
        if (tasks == null) {
            getTaskList();
        }

        return tasks.size();
    }

    /**
     * Returns a copy, so callers can iterate while the queue changes.
     */
    public final List getTasks() {
        return new LinkedList(waitingTasks);
    }

    /**
     * Creates tasks on first use and fills it through LoadUploadsTask. tasks is assigned before
     * that read runs.
     */
    public final List getTaskList() {
        List list;
        if (tasks != null) {
            list = tasks;
        } else {
            tasks = new ArrayList();
            LoadUploadsTask loaduploadstask = new LoadUploadsTask(this);
            executor.runRead(loaduploadstask);
            list = tasks;
        }

        return list;
    }

    /**
     * True if the request matches the current task or any waiting one.
     */
    public final boolean hasTask(UploadRequest uploadrequest) {
        boolean flag;
        // isSameTask is called on the argument with currentTask, which may be null when nothing is
        // running.
        if (uploadrequest.isSameTask(currentTask)) {
            flag = true;
        } else {
            int i1 = 0;
            flag = false;
            // Linear scan of the waiting requests; the first match wins.
            while (i1 < waitingTasks.size()) {
                flag = false;
                if (((UploadRequest) waitingTasks.get(i1)).isSameTask((uploadrequest))) {
                    flag = true;
                    break;
                }

                i1++;
            }
        }

        return flag;
    }
}
