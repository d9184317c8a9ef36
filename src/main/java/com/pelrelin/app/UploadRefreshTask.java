/*
 * Reloads upload state on the thread that runs it. It reads the device names and the full task
 * list, and marks with status 1 each task that is also among the manager's current tasks. It then
 * groups the tasks by device and posts message 1 so the handler redraws.
 */
package com.pelrelin.app;

import com.pelrelin.app.upload.UploadManager;
import com.pelrelin.app.upload.UploadRequest;

import java.util.ArrayList;
import java.util.List;

final class UploadRefreshTask implements Runnable {
    final UploadManageAcivity activity;



    UploadRefreshTask(final UploadManageAcivity activity) {
        this.activity = activity;
    }

    public final void run() {
        activity.deviceNames =
                activity.uploadTaskManager.queryAll();
        activity.uploadItems = (ArrayList) UploadManager.getInstance(
                activity.activityContext).getTaskList();
        final List tasks = UploadManager.getInstance(
                activity.activityContext).getTasks();

        for (int i = 0; i < tasks.size(); ++i) {
            final UploadRequest task = (UploadRequest) tasks.get(i);

            for (int j = 0; j < activity.uploadItems.size(); ++j) {
                // The comparison is by reference, so only the same UploadRequest objects are
                // marked and an equal copy is not; each pass checks every task against every item.
                if (task == activity.uploadItems.get(j)) {
                    ((UploadRequest) activity.uploadItems.get(j)).status = 1;
                }
            }
        }

         UploadManageAcivity.groupTasksByDevice(activity, activity.uploadItems);

        // Message 1 is sent last so the handler only sees data that is already grouped.
        UploadManageAcivity.sendHandlerMessage(activity, 1, null);
    }
}
