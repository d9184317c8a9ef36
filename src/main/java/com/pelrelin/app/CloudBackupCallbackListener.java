/*
 * Refresh callback for the backup list: it marks the refresh view complete first, then calls the
 * screen's refresh().
 */
package com.pelrelin.app;

import com.pelrelin.app.view.ButtonCallback;

final class CloudBackupCallbackListener implements ButtonCallback
{
    final CloudBackupManage backupManage;

    CloudBackupCallbackListener(final CloudBackupManage view)
    {
        super();
        backupManage = view;
    }

    @Override
    public final void onRefresh()
    {
        backupManage.refreshView.onRefreshComplete();
        backupManage.refresh();
    }
}
