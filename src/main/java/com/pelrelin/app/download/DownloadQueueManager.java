/*
 * Keeps a single process-wide queue of file downloads keyed by url and lets at most one of them
 * run at a time. Every state change is mirrored into FileDownloadDao rows and a broadcast.
 * addTask2 validates a task and passes it to initTask, which names it, records it, queues it in
 * state 20 and may call scheduleNext. scheduleNext picks the first waiting task, and startTask
 * wraps it in a download DownloadTask that becomes currentTask and is entered in runningTasks.
 * stopTask, onTaskFinish, removeTask and stopAllTasks free that slot, and the first three may
 * start the next task. UI notices go to NoticeHandler as numeric message codes, and the public
 * methods synchronize on the manager.
 */
package com.pelrelin.app.download;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.pelrelin.app.R;
import com.pelrelin.app.database.FileDownloadDao;
import com.pelrelin.app.util.NetworkUtils;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import share.file.FileUtils;
import com.pelrelin.app.util.NetworkUtils;
import share.system.Logger;
import share.system.SdcardUtils;

/**
 * Manager for DownloadTask Queue.
 */
public class DownloadQueueManager {

    private static final Class TAG = DownloadQueueManager.class;

    /**
     * Process-wide singleton.
     */
    private static DownloadQueueManager instance = null;
    /**
     * pendingTasks holds every queued task in insertion order, whatever its state. tasksByUrl maps
     * url to the same task objects. runningTasks maps url to started wrappers.
     */
    private Map runningTasks = new HashMap();
    /**
     * The order of this list decides which waiting task scheduleNext starts first, and getTaskList
     * returns it in the same order.
     */
    private ArrayList pendingTasks = new ArrayList();
    private Map tasksByUrl = new HashMap();

    /**
     * At most one download runs at a time; currentTask is that wrapper, or null.
     */
    private DownloadTask currentTask = null;
    private Map counters = null;
    private FileDownloadDao dao = null;
    /**
     * Package-private, and replaced by every getInstance call with a non-null context. It is used
     * for toasts, string resources, broadcasts and building download wrappers.
     */
    Context context = null;

    /**
     * Receives the notice codes 0 to 6 sent by this class. What each code shows is decided inside
     * NoticeHandler.
     */
    private Handler handler = new NoticeHandler(this);

    private DownloadQueueManager(Context context) {
        // The dao is built once from the first context and is not replaced when getInstance later
        // brings a new context.
        dao = new FileDownloadDao(context);
        // Thread-position map with key 1 at offset 0, saved for every new task.
        counters = new ConcurrentHashMap(1);
        counters.put(Integer.valueOf(1), Long.valueOf(0L));
    }

    /**
     * Returns null only when no instance exists yet and context is null. Any non-null context
     * replaces the stored one.
     */
    public static synchronized DownloadQueueManager getInstance(Context context) {
        if (instance == null) {
            if (context == null) {
                return null;
            }
            instance = new DownloadQueueManager(context);
        }
        if (context != null) {
            instance.context = context;
        }
        return instance;
    }

    /**
     * The next getInstance call with a context builds a new, empty manager.
     */
    public static synchronized void release() {
        // Only the static reference is cleared. Wrappers that are running and database rows are
        // left as they are.
        if (instance != null)
            instance = null;
    }

    /**
     * Tasks are identified by url, not by object.
     */
    private boolean containsTask(com.pelrelin.app.base.DownloadTask downloadtask) {
        return getTask(downloadtask.url) != null;
    }

    /**
     * 添加一个下载任务对象进入队列
     */
    private void addToQueue(com.pelrelin.app.base.DownloadTask downloadtask) {
        // A second task with the same url is ignored, so the first object stays.
        if (!containsTask(downloadtask)) {
            pendingTasks.add(downloadtask);
            tasksByUrl.put(downloadtask.url, downloadtask);
        }
    }

    /**
     * 从队列中删除一个下载任务
     */
    private void removeFromQueue(com.pelrelin.app.base.DownloadTask downloadtask) {
        if (containsTask(downloadtask)) {
            // The list removal matches the passed object by equals, while the map removal matches
            // by url.
            pendingTasks.remove(downloadtask);
            tasksByUrl.remove(downloadtask.url);
        }
    }

    /**
     * 删除一个下载任务对象
     */
    public final synchronized void deleteTask(com.pelrelin.app.base.DownloadTask downloadtask) {
        // Unlike removeTask, this runs even when the task is not queued, and it never starts the
        // next task.
        removeFromQueue(downloadtask);
        // Passing false means no next task is started. stopDownload also does nothing unless this
        // task holds the download slot.
        stopDownload(downloadtask, false);
        dao.delDownloadData(downloadtask.url);
        dao.delDownLoad(downloadtask.url);
        try {
            // A failed file delete is only logged, and by then the database rows are already gone.
            FileUtils.deleteFile(new File(downloadtask.path));
        } catch (IOException ioexception) {
            Logger.log(TAG,
                    (new StringBuilder("delTask. delete file->")).append(downloadtask.path).append(" error.").toString());
        }
    }

    /**
     * 删除一个下载任务对象
     */
    public final synchronized void removeTask(com.pelrelin.app.base.DownloadTask downloadtask, boolean flag, boolean flag1) {
        // flag1 decides whether the next waiting task is started afterwards.
        if (downloadtask == null || pendingTasks.size() <= 0 || !containsTask(downloadtask)) {

            // For a null task, an empty queue or an unknown url, only this log line is written and
            // nothing changes.
            Logger.log(TAG, "delTask. delete download task failed.");
        }
        else {
            removeFromQueue(downloadtask);
            stopDownload(downloadtask, false);

            //删除数据库的相关记录
            dao.delDownloadData(downloadtask.url);
            dao.delDownLoad(downloadtask.url);

            try {
                //删除文件系统中下载的文件
                FileUtils.deleteFile(new File(downloadtask.path));
            } catch (IOException ioexception) {
                Logger.log(TAG,
                        (new StringBuilder("delTask. delete file->")).append(downloadtask.path).append(" error.").toString());
            }
            if (flag1) {
                // This runs only after the rows and file have been removed, so scheduleNext cannot
                // pick the deleted task.
                scheduleNext();
            }
        }
    }

    /**
     * 从数据库恢复URL包含s的下载任务
     */
    public final synchronized void restoreTasks(String s) {
        // Only tasks whose url contains s and that are not already queued are restored. Tasks left
        // in state 10 or 20 come back paused (30), so nothing restarts on its own. Others with
        // curSize >= fileSize are marked 40 in memory only.
        ArrayList arraylist = dao.getAllFile();
        // A null or empty result from getAllFile restores nothing.
        if (arraylist != null && arraylist.size() > 0) {
            int j;
            for (j = 0; j < arraylist.size(); j++) {
                com.pelrelin.app.base.DownloadTask downloadtask = (com.pelrelin.app.base.DownloadTask) arraylist.get(j);
                // s must not be null. An empty s matches every url, because contains("") is always
                // true.
                if (downloadtask.url.contains(s) && !containsTask(downloadtask)) {
                    if (downloadtask.state == 10 || downloadtask.state == 20) {
                        downloadtask.state = 30;
                        dao.updateFileState(downloadtask.url, downloadtask.state);
                    }
                    else if (downloadtask.curSize >= downloadtask.size) {
                        downloadtask.state = 40;
                    }
                    addToQueue(downloadtask);
                }
            }

        }
    }

    /**
     * 初始化一个下载任务对象，并放入队列中，并向数据库中记录相关任务数据
     */
    private void initTask(com.pelrelin.app.base.DownloadTask downloadtask, boolean flag) {
        // New tasks start waiting (state 20) from offset 0.
        downloadtask.state = 20;
        downloadtask.curSize = 0;
        // The display name is taken from the path before any rename, and recomputed below if the
        // path changes.
        downloadtask.name = NetworkUtils.getFileName(downloadtask.path);
        downloadtask.date = System.currentTimeMillis();
        // If n rows already use this path, "(n)" is inserted before the extension. So "/sd/a.txt"
        // with n=2 becomes "/sd/a(2).txt", and "/sd/a" becomes "/sd/a(2)".
        int i = dao.getSamePathNum(downloadtask.url, downloadtask.path);
        if (i > 0) {
            String s = downloadtask.path;
            int k = s.lastIndexOf('/');
            String s1;
            String s2;
            if (k != -1) {
                s2 = s;
                s2 = s2.substring(k + 1);
                s = s.replace(s2, "");
            }
            else {
                s2 = s;
                s = "";
            }
            // The extension is cut at the last dot of the file name. For example, "a.tar.gz" with
            // n=1 becomes "a.tar(1).gz".
            k = s2.lastIndexOf('.');
            if (k != -1) {
                s1 = s2.substring(k);
                s2 = s2.replace(s1, "");
            }
            else {
                s1 = "";
            }
            s2 = (new StringBuilder(String.valueOf(s2))).append("(").append(i).append(")").append(s1).toString();
            downloadtask.path = (new StringBuilder(String.valueOf(s))).append(s2).toString();
            downloadtask.name = NetworkUtils.getFileName(downloadtask.path);
            // The user learns the new name through a code 1 toast.
            Message message = new Message();
            message.what = 1;
            // The toast text is the file_download_rename string followed by the new file name.
            message.obj = (new StringBuilder(String.valueOf(context.getString(R.string.file_download_rename)))).append(downloadtask.name).toString();
            handler.sendMessage(message);
        }
        // Database rows are written before the task is queued, then state 20 is broadcast and
        // saved.
        dao.initFile(downloadtask);
        // The row id marks a recorded task (the list acts only on rows with an id).
        downloadtask.id = dao.getFileUid(downloadtask.url);
        // Every new task is saved with the same counters map, so its stored progress begins at {1:
        // 0}.
        dao.initData(downloadtask.url, counters);
        addToQueue(downloadtask);
        // The task is queued before the broadcast and state save, so listeners can already find it
        // through getTask.
        notifyStateChanged(downloadtask);
        if (flag) {
            // Even with flag set, the new task stays in state 20 if another download holds the
            // slot.
            scheduleNext();
        }
    }

    private void showToast(String s) {
        Toast.makeText(context, s, Toast.LENGTH_SHORT).show();
    }

    private void notifyStateChanged(com.pelrelin.app.base.DownloadTask downloadtask) {
        FileStateReceiver.broadcastFileChange(context, downloadtask);
        // The broadcast goes out before the state row is saved, and both use the task's current
        // state value.
        dao.updateFileState(downloadtask.url, downloadtask.state);
    }

    /**
     * 查找当前正在活动的下载线程对象
     */
    private DownloadTask findRunningTask(com.pelrelin.app.base.DownloadTask downloadtask) {
        // Also refreshes the task's name from its path as a side effect.
        if (downloadtask == null || downloadtask.url == null || downloadtask.url.length() <= 0) {
            return null;
        }
        else {
            downloadtask.name = NetworkUtils.getFileName(downloadtask.path);
            return (DownloadTask) runningTasks.get(downloadtask.url);
        }
    }

    /**
     * 启动队列中第一个状态为20的下载任务
     */
    private void scheduleNext() {
        // Starts the first waiting (state 20) task in queue order, but only when nothing is
        // downloading. A task whose startTask fails is skipped.
        if (pendingTasks.size() <= 0) {
            Logger.log(TAG, "schedule. no download task ");
        }
        else if (currentTask == null) {

            // currentTask is null here, so startTask fails only when the task is no longer queued
            // or when DownloadTask.create returns null.
            for (int i = 0; i < pendingTasks.size(); i++) {
                com.pelrelin.app.base.DownloadTask downloadtask = (com.pelrelin.app.base.DownloadTask) pendingTasks.get(i);
                // startTask can remove and re-add this task, which moves it to the end of
                // pendingTasks, but the loop still returns right after a successful start.
                if (downloadtask != null && downloadtask.state == 20 && startTask(downloadtask)) {
                    Logger.log(TAG, (new StringBuilder("schedule. start download ")).append(downloadtask.name).toString());
                    return;
                }
            }

        }
    }

    /**
     * Succeeds only for the task currently downloading. Only a task in state 10 is paused, and
     * flag decides whether the next waiting task starts.
     */
    private synchronized boolean stopDownload(com.pelrelin.app.base.DownloadTask downloadtask, boolean flag) {
        DownloadTask runningTask = findRunningTask(downloadtask);
        // This is null when the url is empty or when no wrapper was ever started for this url.
        if (runningTask == null) {
            Logger.log(TAG, "stopDownload. download task not exist.");

            return false;
        }
        else if (currentTask != runningTask) {
            Logger.log(TAG, "stopDownload. task not running.");
            return false;
        }
        else {
            // The state tested is that of the task object passed in, not the one held by the
            // wrapper.
            if (downloadtask.state == 10)
                runningTask.pause();
            // The slot is freed even when the task was not in state 10 and so was not paused.
            runningTasks.remove(downloadtask.url);
            currentTask = null;
            if (flag)
                scheduleNext();

            return true;
        }
    }

    public final synchronized com.pelrelin.app.base.DownloadTask getTask(String s) {
        // This is an exact url match, and it gives null for a url that is not queued.
        return (com.pelrelin.app.base.DownloadTask) tasksByUrl.get(s);
    }

    /**
     * Stops the active download, empties every collection and broadcasts that the list was
     * cleared. Database rows are kept.
     */
    public final synchronized void clearAll() {
        if (currentTask != null) {
            stopAllTasks();
        }

        pendingTasks.clear();
        tasksByUrl.clear();
        runningTasks.clear();
        Intent intent = new Intent("DOWNLOAD_MANAGER_ACTION_CLEAN_LIST");
        // Receivers must listen for this exact action string to learn that the list was emptied.
        context.sendBroadcast(intent);
    }

    /**
     * Frees the download slot for a finished task and starts the next waiting one.
     */
    public final synchronized void onTaskFinish(com.pelrelin.app.base.DownloadTask downloadtask) {
        // For a task that is not queued, currentTask is left unchanged, so the download slot stays
        // taken.
        if (downloadtask == null || pendingTasks.size() <= 0 || !containsTask(downloadtask)) {

            Logger.log(TAG, (new StringBuilder("onTaskFinish. Task not exist? path->")).append(downloadtask.path).toString());
        }
        else {
            DownloadTask runningTask = findRunningTask(downloadtask);
            if (runningTask != null) {
                // currentTask is cleared only when this wrapper is the current one. A stale
                // wrapper is still removed from runningTasks.
                if (runningTask == currentTask)
                    currentTask = null;
                runningTasks.remove(downloadtask.url);
            }
            Logger.log(TAG, (new StringBuilder("onTaskFinish. Download task finish. path->")).append(downloadtask.path).toString());
            scheduleNext();
        }
    }

    public final synchronized ArrayList getTaskList() {
        // Returns a copy, so callers can iterate without holding the lock.
        return new ArrayList(pendingTasks);
    }

    public final synchronized boolean stopTask(com.pelrelin.app.base.DownloadTask downloadtask) {
        // Passing true starts the next waiting task once the slot is freed.
        return stopDownload(downloadtask, true);
    }

    public final synchronized int getRunningCount() {
        // Always 0 or 1, since only one download runs at a time.
        return currentTask == null ? 0 : 1;
    }

    /**
     * 启动下载线程
     */
    public final synchronized boolean startTask(com.pelrelin.app.base.DownloadTask downloadtask) {
        // The task must already be queued. If another task is downloading, a paused task is set
        // back to waiting so it starts later, and a waiting task triggers code 4.
        Logger.log(TAG, (new StringBuilder("start download. ")).append(downloadtask.path).toString());
        if (!containsTask(downloadtask)) {
            Logger.log(TAG, "startDownload. must use addTask() first");
            return false;
        }
        if (currentTask != null) {


            // getInfo is compared by identity with the queued object, so an equal but separate
            // task object counts as a different task.
            if (currentTask.getInfo() != downloadtask) {
                Logger.log(TAG, (new StringBuilder("startDownload. start download task failed. current download ")).append(currentTask.getInfo().name).toString());


                if (downloadtask.state == 30) {
                    downloadtask.state = 20;
                    notifyStateChanged(downloadtask);
                }
                else if (downloadtask.state == 20) {
                    handler.sendEmptyMessage(4);
                }

                return false;
            }
            else {
                Logger.log(TAG, "startDownload. download task running");
                // Starting the task that is already running returns true and builds no new
                // wrapper.
                return true;
            }
        }
        else {
            // A partly downloaded task whose file is missing from a mounted card is reset. Its
            // rows are dropped and it restarts from zero, possibly under a new name.
            if (!(new File(downloadtask.path)).exists()
                    && SdcardUtils.isAvailable()
                    && downloadtask.curSize > 0) {
                dao.delDownloadData(downloadtask.url);
                dao.delDownLoad(downloadtask.url);
                // removeFromQueue followed by initTask re-adds the same object at the end of
                // pendingTasks, in state 20 and broadcast.
                removeFromQueue(downloadtask);
                downloadtask.curSize = 0L;
                initTask(downloadtask, false);
            }
            // Each start builds a new wrapper, whose start2 saves state 10.
            DownloadTask newTask = DownloadTask.create(context, downloadtask);
            if (newTask == null) {
                Logger.log(TAG, "startDownload. DownLoad get instance error!");
                return false;
            }
            else {
                // The wrapper is registered before start2 runs, so findRunningTask and
                // stopDownload can already see it.
                runningTasks.put(downloadtask.url, newTask);
                currentTask = newTask;
                currentTask.start2(context);
                return true;
            }
        }
    }

    public final synchronized boolean addTask2(com.pelrelin.app.base.DownloadTask downloadtask, boolean flag) {
        // Checks run in order: bad url gives code 3, unknown size gives code 6, then sdcard state.
        // Returns true only when the url was not already queued.
        if (downloadtask == null || downloadtask.url == null || downloadtask.url.length() <= 0) {
            Logger.log(TAG, "addTask. add download task failed. param invalid.");
            handler.sendEmptyMessage(3);
            return false;
        }
        if (downloadtask.size <= 0) {
            handler.sendEmptyMessage(6);
            return false;
        }
        // These state strings must match NetworkUtils.getSdcardState exactly.
        if (NetworkUtils.getStorageState().equals("SDCard not exist")) {
            showToast(context.getString(R.string.alt_sdcard_null));
            return false;
        }
        if (NetworkUtils.getStorageState()
                .equals("open usb storage device")) {
            showToast(context.getString(R.string.alt_unclosed_usb_device));
            return false;
        }
        com.pelrelin.app.base.DownloadTask downloadtask1 = getTask(downloadtask.url);
        // For a known url, an entry with no size, or one fully on disk, is replaced and code 5 is
        // shown. "Fully on disk" means state 40 with the database size and file length both equal
        // to fileSize. An unfinished entry gives code 2. A finished entry whose file no longer
        // matches is removed and queued again with its old record.
        if (downloadtask1 != null) {

            boolean replaceExisting;
            if (downloadtask1.size <= 0L) {
                // Code 0 is sent here, and code 5 follows once the entry has been replaced.
                handler.sendEmptyMessage(0);
                replaceExisting = true;
            }
            else {
                // The path stored in the database takes the place of the in-memory path of the
                // queued entry.
                String s = dao.getFilePath(downloadtask1.url);
                if (s == null || s.length() <= 0) {
                    // With no stored path the entry is not replaced, so the state check below
                    // decides between code 2 and requeueing.
                    replaceExisting = false;
                }
                else {
                    downloadtask1.path = s;
                    File file1 = new File(downloadtask1.path);
                    if (file1.exists() && downloadtask1.state == 40 && dao.getFileCurSize(downloadtask1.url) == downloadtask1.size && file1.length() == downloadtask1.size) {
                        replaceExisting = true;
                    }
                    else {
                        replaceExisting = false;
                    }
                }
            }
            if (replaceExisting) {
                // removeTask deletes the old entry's rows and file without scheduling. initTask
                // then queues the new task and schedules it, so the download starts again from
                // zero.
                removeTask(downloadtask1, true , false);
                initTask(downloadtask, true);
                handler.sendEmptyMessage(5);
                return false;
            }
            else if (downloadtask1.state != 40) {
                Logger.log(TAG, "addTask. Task exist.");
                handler.sendEmptyMessage(2);
                return false;
            }
            else {
                removeTask(downloadtask1, true, false);
                // From here the old queued object is re-initialised, and the object the caller
                // passed in is not queued.
                downloadtask = downloadtask1;
            }
        }
        else {
            // For a new url, any file at the path and any old rows are removed first, so the
            // download starts from zero.
            File file = new File(downloadtask.path);
            if (file.exists()) {
                // The result of delete is ignored, and the old rows are dropped whether or not a
                // file existed.
                file.delete();
            }
            dao.delDownloadData(downloadtask.url);
            dao.delDownLoad(downloadtask.url);
        }
        initTask(downloadtask, true);
        return true;
    }

    /**
     * 停止所有运行中的下载任务
     */
    public final synchronized void stopAllTasks() {
        // Stops the current download, then pauses every other wrapper and clears the map. Returns
        // at once if nothing is running.
        Logger.log(TAG, "stopAllDownProcess...");
        if (runningTasks.size() <= 0) {
            return;
        }

        if (currentTask != null) {
            // stopDownload pauses the task only if its state is 10. The slot is cleared here
            // either way.
            stopDownload(currentTask.getInfo(), false);
            currentTask = null;
        }

        Iterator iterator = runningTasks.entrySet().iterator();
        do {
            if (!iterator.hasNext()) {
                break;
            }
            Map.Entry entry = (Map.Entry) iterator.next();
            DownloadTask downloadtask = (DownloadTask) entry.getValue();
            if (downloadtask != null) {
                // Any wrapper still left in the map is paused before the map is emptied.
                downloadtask.pause();
                downloadtask = null;
            }
        }
        while (true);
        runningTasks.clear();
    }
}
