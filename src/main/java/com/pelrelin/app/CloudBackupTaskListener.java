/*
 * Action callback that makes the cloud backup screen reload its data through the screen's static
 * reload helper; nothing else happens here.
 */
package com.pelrelin.app;

import com.pelrelin.app.view.ViewActionListener;

final class CloudBackupTaskListener implements ViewActionListener
{
    final CloudBackupManage backupManage;

    CloudBackupTaskListener(final CloudBackupManage sender)
    {
        super();
        backupManage = sender;
    }

    @Override
    public final void onAction()
    {
        CloudBackupManage.reload(backupManage);
    }
}
