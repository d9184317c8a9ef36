/*
 * Delete button handler: it shows the delete confirmation unless selection mode is on with nothing
 * selected. For example, select mode with 0 items does nothing.
 */
package com.pelrelin.app;

import android.view.View;

final class CloudBackupDeleteClickListener implements View.OnClickListener
{
    final CloudBackupManage backupManage;

    CloudBackupDeleteClickListener(final CloudBackupManage view)
    {
        super();
        backupManage = view;
    }

    @Override
    public final void onClick(final View sender)
    {
        if (!backupManage.selectMode || backupManage.selectedItems.size() != 0)
        {
            CloudBackupManage.showDeleteConfirm(backupManage);
        }
    }
}
