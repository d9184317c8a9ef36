/*
 * Wraps one download record with its engine, notification, progress callback and handler, and
 * drives starting and pausing it. create turns away records with no URL. start2 stores and
 * broadcasts the started state, shows an ongoing notification and runs a DownloadWorker on a new
 * thread. The engine reports through TaskDownloadCallback, which posts to TaskHandler, and
 * TaskHandler redraws the cached RemoteViews via buildNotificationView. pause stores and
 * broadcasts its own state, cancels the engine threads and clears engine, notification and dao.
 */
package com.pelrelin.app.download;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.widget.RemoteViews;

import com.pelrelin.app.DownLoadManage;
import com.pelrelin.app.R;
import com.pelrelin.app.database.FileDownloadDao;

import share.system.ApkIconLoader;

public final class DownloadTask {

    MultiThreadDownloadTask engine;
    Context context;
    DownloadNotification notification;
    com.pelrelin.app.base.DownloadTask info;
    DownloadCallback progressCallback;
    Handler handler;
    FileDownloadDao dao;
    private RemoteViews notificationView = null;

    /**
     * TaskHandler is built with no looper argument, so create needs a calling thread that has a
     * looper, and messages are handled on that thread; every new task also resets the static
     * running flag.
     */
    private DownloadTask(Context context, com.pelrelin.app.base.DownloadTask info) {
        progressCallback = new TaskDownloadCallback(this);
        handler = new TaskHandler(this);
        this.context = context;
        this.info = info;
        dao = new FileDownloadDao(context);
        setRunning(false);
        if (engine == null) {
            engine = new MultiThreadDownloadTask(context, this.info);
        }
    }

    public static synchronized DownloadTask create(Context context,
                                                   com.pelrelin.app.base.DownloadTask downloadtask) {
        // A null record, null URL or empty URL yields null instead of a task, so callers must
        // check the result.
        if (downloadtask == null || downloadtask.url == null ||
                downloadtask.url.length() <= 0) {
            return null;
        }
        else {
            return new DownloadTask(context, downloadtask);
        }
    }

    public static void setRunning(boolean running) {
        isRunning = running;
    }

    public static boolean isRunning() {
        return isRunning;
    }

    /**
     * One static flag shared by every DownloadTask; TaskHandler shows its error toasts and the
     * error dialog only while it is false.
     */
    public static boolean isRunning = false;

    /**
     * 通知信息
     */
    public final RemoteViews buildNotificationView(int progress, String statusText) {
        int layout;

        // The layout is picked on each call but only used when the view is first built, so the
        // first call fixes it.
        layout = R.layout.all_file_download_23;
        if (ApkIconLoader.getSdkVersion() < 9)
            layout = R.layout.all_file_download;

        // The RemoteViews is cached: title and icon are set once, and later calls only change the
        // description, bar and percent text.
        if (notificationView == null) {
            notificationView = new RemoteViews(context.getPackageName(), layout);
            notificationView.setTextViewText(R.id.title, info.name);
            notificationView.setImageViewResource(R.id.appIcon,
                    android.R.drawable.stat_sys_download);
        }


        notificationView.setTextViewText(R.id.description, statusText);
        // Progress is a percent against a max of 100, e.g. 37 fills 37 of 100 and the text reads
        // 37%.
        notificationView.setProgressBar(R.id.progress_bar, 100, progress * 1, false);
        notificationView.setTextViewText(R.id.progress_text, progress + "%");

        return notificationView;
    }

    public final void pause() {
        // The state is written and broadcast before the engine threads are cancelled.
        info.state = 30;
        dao.updateFileState(info.url, info.state);
        FileStateReceiver.broadcastFileChange(context, info);
        if (engine != null) {
            engine.cancelThreads();
            engine = null;
        }
        if (notification != null) {
            notification.cancel();
            notification = null;
        }
        engine = null;
        dao = null;
    }

    /**
     * 开启新的Thread执行文件的真实下载，并将下载的进度返回给:notification
     */
    public final void start2(Context context) {
        // State 10 is stored and broadcast before the notification appears.
        info.state = 10;
        dao.updateFileState(info.url, info.state);
        FileStateReceiver.broadcastFileChange(context, info);

        Intent intent = new Intent();
        intent.putExtra("From", "Notice");
        intent.setClass(context, DownLoadManage.class);
        // The notification is created once, using the size the engine already has stored.
        if (notification == null) {
            notification = new DownloadNotification(context, info.name,
                    engine.getStoredSize(), intent);
        }

        // Percent from stored bytes, with a size of 0 giving 0; e.g. curSize 250 of size 1000
        // gives 25.
        int progress = info.size > 0L ? (int) (info.curSize * 100L / info.size) : 0;
        notification.showOngoing(buildNotificationView(progress,
                context.getString(R.string.file_progress_down_type)));

          //重点代码: 任务初始化完成后，开启新的Thread开始下载
        new Thread(new DownloadWorker(this)).start();
    }

    public final com.pelrelin.app.base.DownloadTask getInfo() {
        return info;
    }


}
