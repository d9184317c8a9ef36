/*
 * Positive-button handler of a confirmation dialog: after dismissing it, it passes the remote
 * path, local path, size and modification time fixed at construction to FileList.downloadToCache.
 */
package com.pelrelin.app;

import android.content.DialogInterface;

final class ConfirmUploadListener implements DialogInterface.OnClickListener {
    final FileList fileList;
    private final String remotePath;
    private final String localPath;
    private final long fileSize;
    private final long modifiedTime;

    ConfirmUploadListener(FileList fileList, String remotePath, String localPath, long fileSize, long modifiedTime) {
        this.fileList = fileList;
        this.remotePath = remotePath;
        this.localPath = localPath;
        this.fileSize = fileSize;
        this.modifiedTime = modifiedTime;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        // The values are those captured when the listener was built, not re-read from FileList.
        fileList.downloadToCache(remotePath, localPath, fileSize, modifiedTime);
    }
}
