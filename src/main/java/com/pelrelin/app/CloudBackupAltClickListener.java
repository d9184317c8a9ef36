/*
 * Cancel-select-all button handler that clears the selection through
 * CloudBackupManage.deselectAll.
 */
package com.pelrelin.app;

import android.view.View;

final class CloudBackupAltClickListener implements View.OnClickListener {
    final CloudBackupManage manager;

    CloudBackupAltClickListener(CloudBackupManage manager) {
        this.manager = manager;
    }

    @Override
    public final void onClick(View v) {
        CloudBackupManage.deselectAll(this.manager);
    }
}
