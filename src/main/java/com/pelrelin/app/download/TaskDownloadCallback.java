/*
 * Bridges engine progress to the task's TaskHandler by turning each status into a message.
 */
package com.pelrelin.app.download;

import android.os.Message;

import com.pelrelin.app.R;

final class TaskDownloadCallback implements DownloadCallback {

    final DownloadTask task;

    TaskDownloadCallback(DownloadTask downloadtask) {
        task = downloadtask;
    }

    @Override
    public final void onProgress(long l, int i) {
        // Nothing is sent when the handler is null.
        if (task.handler != null) {
            // Status 0 puts the byte count in the data bundle under file_cur_size, where
            // TaskHandler code 0 reads it back.
            if (i == 0) {
                Message message = new Message();
                message.what = 0;
                message.getData().putLong("file_cur_size", l);
                task.handler.sendMessage(message);
            }
            else if (i == 5) {
                Message message1 = new Message();
                message1.what = 1;
                message1.obj = task.context.getString(R.string.file_download_sdcard_error_name_toolong);
                task.handler.sendMessage(message1);
            }
            else {
                task.handler.sendEmptyMessage(i);
            }

        }
    }
}
