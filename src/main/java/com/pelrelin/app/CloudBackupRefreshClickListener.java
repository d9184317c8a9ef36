/*
 * Click handler that takes the cloud backup screen out of selection mode by calling its
 * exitSelectMode(); the view is ignored.
 */
package com.pelrelin.app;

import android.view.View;

final class CloudBackupRefreshClickListener implements View.OnClickListener
{
    final CloudBackupManage backupManage;

    CloudBackupRefreshClickListener(final CloudBackupManage sender)
    {
        super();
        backupManage = sender;
    }

    @Override
    public final void onClick(final View sender)
    {
        backupManage.exitSelectMode();
    }
}
