/*
 * Button handler for a transfer confirmation: it remembers one file's details and, on click,
 * closes the dialog and starts a cache download of that file on the list.
 */
package com.pelrelin.app;

import android.content.DialogInterface;

final class ConfirmTransferListener implements DialogInterface.OnClickListener {
    final ImageFileList list;
    private final String parentPath;
    private final long modifiedTime;
    private final String fileName;
    private final long fileSize;

    /**
     * Argument order differs from field order: the first long is the size and the second is the
     * modified time.
     */
    ConfirmTransferListener(ImageFileList paramNextcloudFileManager, String paramString1, String paramString2, long paramLong1, long paramLong2) {
        list = paramNextcloudFileManager;
        parentPath = paramString1;
        fileName = paramString2;
        fileSize = paramLong1;
        modifiedTime = paramLong2;
    }
    @Override
    public final void onClick(DialogInterface paramDialogInterface, int paramInt) {
        paramDialogInterface.dismiss();
        list.startCacheDownload(parentPath, fileName, fileSize, modifiedTime);
    }
}
