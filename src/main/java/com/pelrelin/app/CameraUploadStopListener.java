/*
 * Confirm action of an exit prompt that shuts the app down in order. It clears the database
 * instance, stops and empties the download queue before releasing it, stops all uploads, stops the
 * camera upload service, and exits through MyApplication. Each manager is used only if getInstance
 * returned one.
 */
package com.pelrelin.app;

import android.content.DialogInterface;
import android.content.Intent;

import com.pelrelin.app.database.ManageDatabase;
import com.pelrelin.app.download.DownloadQueueManager;
import com.pelrelin.app.service.CameraUploadService;
import com.pelrelin.app.upload.UploadManager;

final class CameraUploadStopListener implements DialogInterface.OnClickListener {
    final ExitPromptListener parent;

    CameraUploadStopListener(ExitPromptListener exitPromptListener) {
        this.parent = exitPromptListener;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        ManageDatabase.clearInstance();
        DownloadQueueManager downloadManager = DownloadQueueManager.getInstance(this.parent.preference.context);
        if (downloadManager != null) {
            downloadManager.stopAllTasks();
            downloadManager.clearAll();
        }
        DownloadQueueManager.release();
        UploadManager uploader = UploadManager.getInstance(this.parent.preference.context);
        if (uploader != null) {
            uploader.stopAll(true);
        }
        Intent cameraupload = new Intent(this.parent.preference.context, CameraUploadService.class);
        CameraUploadService.stopUpload(this.parent.preference.context, cameraupload);
        // Exit comes last, so every transfer source has been told to stop first.
        MyApplication.getInstance().exitApp();
    }
}
