/*
 * When the progress dialog is cancelled, it interrupts any running worker thread, drops the
 * manager's reference to it, and then redraws the backup list with false as the flag.
 */
package com.pelrelin.app;

import android.content.DialogInterface;

final class BackupCancelListener implements DialogInterface.OnCancelListener {
    final CloudBackupManage manager;

    BackupCancelListener(CloudBackupManage manager) {
        this.manager = manager;
    }

    @Override
    public final void onCancel(DialogInterface dialog) {
        if (this.manager.workerThread != null) {
            this.manager.workerThread.interrupt();
            CloudBackupManage.clearWorkerThread(this.manager, null);
        }
        CloudBackupManage.updateList(this.manager, false);
    }
}
