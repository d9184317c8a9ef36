/*
 * Cancel handler for a dialog shown while an upload job is held in FileList.uploadReviewThread.
 */
package com.pelrelin.app;

import android.content.DialogInterface;

import com.pelrelin.app.connection.HttpRequester;

import state.UploadState;

/**
 * Acts only while uploadReviewThread is set: flips UploadState.isUploading, releases the dialog, and
 * aborts the pending post.
 */
final class ToggleSettingCancelListener implements DialogInterface.OnCancelListener {
    final FileList fileList;

    ToggleSettingCancelListener(FileList fileList) {
        this.fileList = fileList;
    }

    @Override
    public final void onCancel(DialogInterface dialog) {
        dialog.dismiss();

        if (fileList.uploadReviewThread != null) {
            try {
                // Toggled rather than set, so the result depends on the value at cancel time;
                // clearing uploadReviewThread below keeps one job from toggling it twice.
                UploadState.isUploading = !UploadState.isUploading;
                FileList.unregisterUploadReceiver(fileList);
                FileList.clearPercentDialog(fileList, null);
                HttpRequester.abortPost();
            } catch (Exception e) {
                e.printStackTrace();
            }

            fileList.isCanceled = true;
            FileList.clearUploadThread(fileList, null);
        }
    }
}
