/*
 * Handles progress and error codes for one DownloadTask on the looper it was built on, updating
 * its notification, database row, broadcasts and the shared DownloadQueueManager. Code 0 records
 * the new byte count and either finishes the download or refreshes the ongoing notification. Codes
 * 1, 3 and 6 freeze the notification at the current percent with an error text and stop the task;
 * code 2 stops it and may toast. Messages are dropped when the thread is interrupted or when
 * engine or notification is null, as pause leaves them.
 */
package com.pelrelin.app.download;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.pelrelin.app.MainTabHost;
import com.pelrelin.app.R;
import com.pelrelin.app.util.NetworkUtils;

import share.system.SdcardUtils;

final class TaskHandler extends Handler {

    final DownloadTask task;

    TaskHandler(DownloadTask downloadtask) {
        super();
        task = downloadtask;
    }

    @Override
    public final void handleMessage(Message message) {
        // The manager is fetched for every message, including ones dropped below.
        DownloadQueueManager downloadmanager = DownloadQueueManager.getInstance(task.context);
        // After pause clears engine and notification, late messages from download threads end
        // here.
        if (!Thread.currentThread().isInterrupted() &&
                task.notification != null && task.engine != null) {
            switch (message.what) {
                case 2: // '\002'
                    if (task.info != null)
                        downloadmanager.stopTask(task.info);
                    // The toast is skipped while the static running flag is set.
                    if (!DownloadTask.isRunning()) {
                        String s = task.info.name;
                        // Names over 10 characters are cut to 10 plus "...", e.g.
                        // holiday_photos.zip becomes holiday_ph...
                        if (s.length() > 10) {
                            s = (new StringBuilder(String.valueOf(s.substring(0, 10)))).append("...").toString();
                        }
                        String s1 = String.format(task.context.getString(R.string.file_progress_down_error_nofound), new Object[]{
                                s
                        });
                        Toast.makeText(task.context, s1, Toast.LENGTH_LONG).show();
                    }
                    break;

                case 3: // '\003'
                    int i2 = task.info.size <= 0L ? 0 : (int) (task.info.curSize * 100L / task.info.size);
                    String s3 = task.context.getString(R.string.file_progress_down_error_type);
                    // showFinished keeps the last percent visible with the error text.
                    task.notification.showFinished(task.buildNotificationView(i2, s3));
                    if (task.context != null && task.info != null)
                        downloadmanager.stopTask(task.info);
                    if (!DownloadTask.isRunning()) {
                        Intent intent1 = new Intent();
                        // Opens the error dialog activity by explicit component name, only while
                        // no task is flagged running.
                        intent1.setComponent(new ComponentName("com.pelrelin.app", "com.pelrelin.app.DownloadErrDialogActivity"));
                        task.context.startActivity(intent1);
                    }
                    break;

                case 0: // '\0'
                    long l = message.getData().getLong("file_cur_size");
                    task.info.curSize = l;
                    // Multiplying the long by 100 before dividing keeps precision, e.g. 512000 of
                    // 1024000 bytes gives 50.
                    int j = task.info.size <= 0L ? 0 : (int) (l * 100L / task.info.size);
                    // Done once curSize reaches size; l > 0 keeps a 0-byte report against size 0
                    // from counting as done. Order: cancel the notification, store and broadcast
                    // state 40 (which may start a media scan), tell the manager, then toast.
                    if (task.info.size <= l && l > 0L) {
                        task.notification.cancel();
                        task.info.state = 40;
                        task.dao.updateFileState(task.info.url, task.info.state);
                        FileStateReceiver.broadcastFileChange(task.context, task.info);
                        downloadmanager.onTaskFinish(task.info);
                        String s4 = task.info.name;
                        if (s4.length() > 10) {
                            s4 = (new StringBuilder(String.valueOf(s4.substring(0, 10)))).append("...").toString();
                        }
                        String s5 = String.format(task.context.getString(R.string.file_progress_down_sucess_type), new Object[]{
                                s4
                        });
                        Toast.makeText(task.context, s5, Toast.LENGTH_LONG).show();
                        MainTabHost.sendMessage2(54, null);

                    }
                    else {
                        String s1 = task.context.getString(R.string.file_progress_down_type);
                        task.notification.showOngoing(task.buildNotificationView(j, s1));
                    }
                    // Every progress message, finished or not, ends in a file_download broadcast
                    // with URL, size and current size.
                    Intent intent = new Intent("file_download");
                    intent.putExtra("file_url", task.info.url);
                    intent.putExtra("file_size", task.info.size);
                    intent.putExtra("file_cur_size", task.info.curSize);
                    task.context.sendBroadcast(intent);

                    break;
                case 6: // '\006'
                    // Code 6 shows the timeout text in the notification and stops the task.
                    int k = task.info.size <= 0L ? 0 : (int) (task.info.curSize * 100L / task.info.size);
                    String s6 = task.context.getString(R.string.alt_responce_timeout);
                    Toast.makeText(task.context,
                            task.context.getString(R.string.alt_responce_timeout),
                            Toast.LENGTH_LONG).show();
                    task.notification.showFinished(task.buildNotificationView(k,
                            s6));
                    if (task.context != null && task.info != null) {
                        Toast.makeText(task.context, s6, Toast.LENGTH_LONG).show();
                        downloadmanager.stopTask(task.info);
                    }
                    break;

                case 1: // '\001'
                    // The text is picked by priority, later checks overriding earlier: default,
                    // then obj, then no network, then low disk space; e.g. with obj set and no
                    // network, the no-network text wins.
                    int i1 = task.info.size <= 0L ? 0 : (int) (task.info.curSize * 100L / task.info.size);
                    String s2 = task.context.getString(R.string.file_progress_down_error_default);
                    if (message.obj != null) {
                        s2 = (String) message.obj;
                    }
                    if (!NetworkUtils.isNetworkAvailable(task.context)) {
                        s2 = task.context.getString(R.string.file_download_no_network);
                    }
                    // Space counts as short when free space is at most the bytes still missing;
                    // e.g. size 1000 and curSize 400 need more than 600 free.
                    if (NetworkUtils.getAvailableSpace() <= task.info.size - task.info.curSize) {
                        s2 = task.context.getString(R.string.alt_not_enough_disk_space);
                    }
                    task.notification.showFinished(task.buildNotificationView(i1, s2));
                    if (task.context != null && task.info != null) {
                        if (!DownloadTask.isRunning()) {
                            Context context = task.context;
                            // With no sdcard available the toast names the file instead of showing
                            // the chosen text.
                            if (SdcardUtils.isAvailable()) {
                                Toast.makeText(task.context, s2, Toast.LENGTH_LONG).show();
                            }
                            else {
                                String s7 = task.info.name;
                                if (s7.length() > 10) {
                                    s7 = (new StringBuilder(String.valueOf(s7.substring(0, 10)))).append("...").toString();
                                }
                                String s8 = String.format(task.context.getString(R.string.file_download_usb), new Object[]{
                                        s7
                                });
                                Toast.makeText(task.context, s8, Toast.LENGTH_LONG).show();
                            }
                        }
                        // stopTask runs whether or not a toast was shown.
                        downloadmanager.stopTask(task.info);
                    }
                    break;

            }
        }
        super.handleMessage(message);
    }
}
