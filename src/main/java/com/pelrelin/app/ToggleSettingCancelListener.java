package com.pelrelin.app;

import android.content.DialogInterface;

import com.pelrelin.app.connection.HttpRequester;

/**
 * Acts only while uploadReviewThread is set: flips CloudFileAdapter.selectedItems, refreshes, and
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
                CloudFileAdapter.selectedItems = !CloudFileAdapter.selectedItems;
                fileList.refreshFileList();
                fileList.updateSharingState(null);
                HttpRequester.abortPost();
            } catch (Exception e) {
                e.printStackTrace();
            }

            fileList.isCanceled = true;
            fileList.sendStatusUpdate(null);
        }
    }
}
