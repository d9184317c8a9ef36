/*
 * Click handler that switches the cloud backup screen into selection mode through its static
 * helper; the clicked view is ignored.
 */
package com.pelrelin.app;

import android.view.View;

final class CloudBackupActionClickListener implements View.OnClickListener
{
    final CloudBackupManage backupManage;

    CloudBackupActionClickListener(final CloudBackupManage sender)
    {
        super();
        backupManage = sender;
    }

    @Override
    public final void onClick(final View sender)
    {
        CloudBackupManage.enterSelectMode(backupManage);
    }
}
