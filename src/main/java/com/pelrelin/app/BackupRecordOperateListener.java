/*
 * Routes per-record actions from the backup list to CloudBackupManage. onPageChanged deletes the
 * record at a position and onPageProgress uploads it again; each logs the position first.
 */
package com.pelrelin.app;

import share.system.Logger;

final class BackupRecordOperateListener implements CloudBackupProgressListener {
    final CloudBackupManage manager;

    BackupRecordOperateListener(CloudBackupManage manager) {
        this.manager = manager;
    }

    @Override
    public final void onPageChanged(int position) {
        Logger.info(CloudBackupManage.class, "setOnBackupRecordOperateListener deleteRecord--position:" + position);
        CloudBackupManage.runDeleteTask(this.manager, position);
    }

    @Override
    public final void onPageProgress(int position) {
        Logger.info(CloudBackupManage.class, "setOnBackupRecordOperateListener backupAgain--position:" + position);
        CloudBackupManage.runUploadTask(this.manager, position);
    }
}
