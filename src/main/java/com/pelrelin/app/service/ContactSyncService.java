/*
 * Service that starts contact sync jobs (remote count, restore, download, backup) as SyncTask
 * objects. Each job is keyed by a random UUID that the caller later passes to cancelTask.
 * registerTask records a task in a concurrent map and then starts it. onCreate sets the binder,
 * context and executor that the tasks and binding rely on, and onDestroy clears the map and calls
 * shutdownNow on the executor.
 */
package com.pelrelin.app.service;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;
import android.text.TextUtils;

import com.pelrelin.app.FileEntry;

import java.io.File;
import java.io.IOException;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class ContactSyncService extends Service {
    static final String TAG = ContactSyncService.class.getSimpleName();
    /**
     * Created in onCreate and handed out by onBind.
     */
    private SyncBinder binder = null;
    ExecutorService executor;
    /**
     * Maps UUID to SyncTask. Entries leave only through cancelTask or onDestroy's clear, not when
     * a task finishes.
     */
    private Map pendingTasks = new ConcurrentHashMap();
    Context context;

    /**
     * The task is in the map before start runs, and the id reaches the caller only after both
     * steps.
     */
    private void registerTask(UUID taskId, SyncTask task) {
        pendingTasks.put(taskId, task);
        task.start();
    }

    /**
     * A null listener gives null and starts no task.
     */
    public final UUID startRemoteCount(SyncListener mSyncListener) {
        if (mSyncListener == null) {
            return null;
        }
        UUID taskId = UUID.randomUUID();
        DownloadAllContactsTask task = new DownloadAllContactsTask(this, mSyncListener, taskId);
        registerTask(taskId, task);
        return taskId;
    }

    public final UUID startRestore(SyncListener syncListener, FileEntry fileItem) {
        if (syncListener == null || fileItem == null) {
            return null;
        }
        UUID taskId = UUID.randomUUID();
        // The cache file lives in the app files directory, named by the task UUID. An existing
        // file of that name is removed first so the restore starts from nothing.
        String fn = getFilesDir() + "/" + taskId;
        File cacheFile = new File(fn);
        if (cacheFile.exists()) {
            cacheFile.delete();
        }
        registerTask(taskId, new ContactRestoreTask(this, syncListener, taskId, fileItem, fn, cacheFile));
        return taskId;
    }

    public final UUID startDownload(SyncListener restoreContactsTask, String cookie) {
        // Needs a listener and a non-empty cookie; otherwise returns null without starting
        // anything.
        if (restoreContactsTask != null && !TextUtils.isEmpty(cookie)) {
            UUID taskId = UUID.randomUUID();
            QueryContactSizeTask task = new QueryContactSizeTask(this, restoreContactsTask, taskId, cookie);
            registerTask(taskId, task);
            return taskId;
        } else {
            return null;
        }
    }

    /**
     * Creates an empty cache file for the export first. Returns null when createNewFile reports
     * false or throws, so a caller holding null has no task to cancel.
     */
    public final UUID startBackup(String accountName, SyncListener mListener) {
        if (mListener == null) {
            return null;
        }
        UUID taskId = UUID.randomUUID();
        String fn = getFilesDir() + "/" + taskId;
        File cacheFile = new File(fn);
        try {
            if (cacheFile.exists()) {
                cacheFile.delete();
            }
            if (!cacheFile.createNewFile()) {
                return null;
            }
            registerTask(taskId, new ContactExportTask(this, cacheFile, fn, mListener, taskId, accountName));
            return taskId;
        } catch (IOException e) {
            return null;
        }
    }


    /**
     * Removes the task whatever its state, and cancels it only if it is not already stopped.
     * Unknown or already-removed ids are ignored.
     */
    public final void cancelTask(UUID taskId) {
        SyncTask task = (SyncTask) pendingTasks.remove(taskId);
        if (task == null) {
            return;
        }
        if (!task.isStopped()) {
            task.cancel();
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        binder = new SyncBinder(this);
        // Kept as a field because tasks such as ContactExportTask read the context from here.
        context = this;
        executor = Executors.newCachedThreadPool();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        pendingTasks.clear();
        executor.shutdownNow();
    }

    @Override
    public void onRebind(Intent intent) {
        super.onRebind(intent);
    }

    @Override
    public void onStart(Intent intent, int startId) {
        super.onStart(intent, startId);
    }

    @Override
    public boolean onUnbind(Intent intent) {
        return super.onUnbind(intent);
    }

}
