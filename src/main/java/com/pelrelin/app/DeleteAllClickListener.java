/*
 * Confirm handler of the delete dialog. It passes -1 rather than a row position, the value
 * CloudBackupHandler handles by removing the selected items instead of one row.
 */
package com.pelrelin.app;

import android.content.DialogInterface;

final class DeleteAllClickListener implements DialogInterface.OnClickListener {
    final CloudBackupManage manager;

    DeleteAllClickListener(CloudBackupManage manager) {
        this.manager = manager;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        CloudBackupManage.runDeleteTask(this.manager, -1);
    }
}
