/*
 * Upload button handler: it starts the bulk backup task, with -1 meaning the selection. It does
 * nothing when selection mode is on with nothing picked, and shows a toast when more than 50 items
 * are picked.
 */
package com.pelrelin.app;

import android.view.View;
import android.widget.Toast;

final class CloudBackupUploadClickListener implements View.OnClickListener
{
    final CloudBackupManage backupManage;

    CloudBackupUploadClickListener(final CloudBackupManage sender)
    {
        super();
        backupManage = sender;
    }

    @Override
    public final void onClick(final View sender)
    {
        if (!backupManage.selectMode || backupManage.selectedItems.size() != 0)
        {
            // at most 50 selected files are backed up at once
            if (backupManage.selectedItems.size() > 50)
            {
                Toast.makeText(backupManage.context,
                        backupManage.getString(R.string.cloud_backup_files_more_than_max_tips),
                        Toast.LENGTH_SHORT).show();
            }
            else
            {
                CloudBackupManage.runUploadTask(backupManage, -1);
            }
        }
    }
}
