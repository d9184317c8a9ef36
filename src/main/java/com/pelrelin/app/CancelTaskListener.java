/*
 * Stops the background job behind a cancelled progress dialog, checking backup first, then
 * sharing, and otherwise loading, which also closes the activity. Sharing and loading also set
 * isCanceled so the worker's completion code, such as ShareLinkThread's finally block, skips its
 * result messages and resets the flag.
 */
package com.pelrelin.app;

import android.content.DialogInterface;

final class CancelTaskListener implements DialogInterface.OnCancelListener {
    final FileList fileList;

    CancelTaskListener(FileList fileList) {
        this.fileList = fileList;
    }

    @Override
    public final void onCancel(DialogInterface dialog) {
        dialog.dismiss();
        if (this.fileList.isBackingUp) {
        	if(this.fileList.cloudBackupTask!= null){
        		this.fileList.cloudBackupTask.interrupt();
        		FileList.clearBackupTask(this.fileList, null);
        		FileList.clearBackingUp(this.fileList, false);
            }
        } else {
            if (this.fileList.isSharing) {
                FileList.clearSharing(this.fileList, false);
                if (this.fileList.shareThread != null) {
                    this.fileList.shareThread.interrupt();
                    this.fileList.isCanceled = true;
                    FileList.clearShareThread(this.fileList, null);
                }
            } else {
                if (this.fileList.loadThread != null) {
                    this.fileList.loadThread.interrupt();
                    this.fileList.isCanceled = true;
                    FileList.clearLoadThread(this.fileList, null);
                }
                // Runs even with no loadThread, so cancelling in this state always ends the
                // activity.
                this.fileList.finish();
            }
        }
    }
}
