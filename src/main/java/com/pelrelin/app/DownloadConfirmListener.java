/*
 * Confirmation button for caching a single file. The file's name, path, size and modify time are
 * fixed at construction, and on click they go to GalleryFolder.startCache.
 */
package com.pelrelin.app;

import android.content.DialogInterface;

final class DownloadConfirmListener implements DialogInterface.OnClickListener {

    DownloadConfirmListener(GalleryFolder f, String name, String path, long size, long time) {
        folder = f;
        fileName = name;
        filePath = path;
        fileSize = size;
        modifyTime = time;
    }

    @Override
    public final void onClick(DialogInterface dialog, int whichButton) {
        dialog.dismiss();
        // startCache takes the time before the size, the reverse of the constructor's order.
        folder.startCache(fileName, filePath, modifyTime, fileSize);
    }

    private final String fileName;
    private final String filePath;
    private final long fileSize;
    private final long modifyTime;
    private final GalleryFolder folder;
}
