/*
 * Applies upload management events on the handler's thread, chosen by msg.what: 1 shows the loaded
 * device groups or the empty view, 2 removes one task found by device and file name, 3 opens the
 * delete dialog, 4 drops a whole device group, and 5 shows the empty view. It reads and changes
 * the activity's shared uploadItems, tasksByDevice and adaptersByDevice, which UploadRefreshTask
 * fills before it sends message 1.
 */
package com.pelrelin.app;

import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.pelrelin.app.adapter.UploadListAdapter;
import com.pelrelin.app.upload.UploadRequest;

import java.util.ArrayList;

final class UploadManageHandler extends Handler {
    final UploadManageAcivity activity;

    UploadManageHandler(final UploadManageAcivity activity) {
        this.activity = activity;
    }

    public final void handleMessage(final Message msg) {
        switch (msg.what) {
        // Load finished: the loading dialog is always dismissed first, and when tasks exist the
        // old group views are cleared before redrawing so no group appears twice.
        case 1:
            activity.loadingDialog.dismiss();

            if (activity.uploadItems.size() != 0) {
                activity.noResourcesView.setVisibility(View.GONE);
                activity.listContainer.removeAllViews();
                UploadManageAcivity.showUploadGroups(activity);

                break;
            }
            // no tasks: fall through to the empty view

        case 5:
            activity.noResourcesView.setVisibility(View.VISIBLE);

            break;
        case 2:
            // Only arg1 == 4 is acted on. Example: a task with fileName "a.txt" under userName
            // "box1" removes the first "a.txt" entry in box1's list.
            if ((msg.obj != null) && (msg.arg1 == 4)) {
                final UploadRequest deleteTask =
                    (UploadRequest) msg.obj;
                final ArrayList deviceTasks =
                    (ArrayList) activity.tasksByDevice
                        .get(deleteTask.userName);
                // A device with no task list ends handling at once.
                if (deviceTasks == null) {
                    return;
                }

                int deleteIndex = -1;

                for (int i = 0; i < deviceTasks.size(); i++) {
                    final UploadRequest task =
                        (UploadRequest) deviceTasks.get(i);
                    if (!deleteTask.fileName.equals(task.fileName)) {
                        continue;
                    }

                    deleteIndex = i;

                    break;
                }

                // When no file name matched, deleteIndex stays -1 and nothing changes.
                if (deleteIndex >= 0) {
                    // After removal, an empty list drops the whole device group; otherwise only
                    // that device's adapter is refreshed.
                    deviceTasks.remove(deleteIndex);

                    if (deviceTasks.isEmpty()) {
                        // remove the last task
                        UploadManageAcivity.removeDeviceGroup(activity, deleteTask.userName);

                    } else {
                        ((UploadListAdapter) activity.adaptersByDevice
                            .get(deleteTask.userName)).notifyDataSetChanged();
                    }
                }
            }
            break;

        case 3:
            // msg.arg1 carries the list position that is passed to the delete dialog.
            if (msg.obj != null) {
               UploadManageAcivity.showDeleteDialog(activity, (UploadListAdapter) msg.obj,
                    msg.arg1);
            }

            break;

        case 4:
            // msg.obj carries the name of the device whose group is removed.
            if (msg.obj != null) {
                final String deviceName = (String) msg.obj;
               UploadManageAcivity.removeDeviceGroup(activity, deviceName);
            }

            break;
        default:
            break;
        }
    }
}
