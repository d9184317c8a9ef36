/*
 * Runs on the thread start2 creates: prepares the engine with the thread count from resources,
 * copies the file size onto the task, then starts the download threads.
 */
package com.pelrelin.app.download;

import com.pelrelin.app.R;
import com.pelrelin.common.ServerException;

final class DownloadWorker implements Runnable {

    /**
     * 真正执行下载任务的地方
     */
    @Override
    public void run() {
        try {
            if (task.engine != null) {
                task.engine.prepare(task.context.getResources().getInteger(R.integer.file_thread_download_num), task.progressCallback);
                task.info.size = task.engine.getFileSize();
                task.engine.startThreads(task.progressCallback);
            }
        } catch (ServerException e) {
            // 忽略服务器异常
        } catch (Exception e) {
            // Other failures post code 1, which TaskHandler shows as an error; a ServerException
            // posts nothing.
            if (task.handler != null)
                task.handler.sendEmptyMessage(1);
        }
    }

    final DownloadTask task;

    DownloadWorker(DownloadTask downloadtask) {
        task = downloadtask;
    }
}
