/*
 * Select-all button handler that delegates to CloudBackupManage.selectAll.
 */
package com.pelrelin.app;

import android.view.View;

final class CloudBackupClickListener implements View.OnClickListener {
    final CloudBackupManage manager;

    CloudBackupClickListener(CloudBackupManage manager) {
        this.manager = manager;
    }

    @Override
    public final void onClick(View v) {
        CloudBackupManage.selectAll(this.manager);
    }
}
