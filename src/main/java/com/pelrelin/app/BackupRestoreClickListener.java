/*
 * Handles the backup and restore buttons on the contact sync screen: each click records an
 * analytics event and then starts a sync of the matching type.
 */
package com.pelrelin.app;

import android.view.View;

final class BackupRestoreClickListener implements View.OnClickListener {

  final ContactSyncActivity activity;

  BackupRestoreClickListener(final ContactSyncActivity activity) {
    this.activity = activity;
  }

  @Override
  public final void onClick(final View view) {
    // Sync type 0 is backup and type 2 is restore, and ContactSyncHandler picks its result dialogs
    // by these values; a click from any other view does nothing.
    switch (view.getId()) {
    case R.id.backup_btn:
      com.umeng.analytics.MobclickAgent.onEvent(activity, "contacts_backup");
      ContactSyncActivity.startSync(activity, 0);
      break;
    case R.id.restore_btn:
      com.umeng.analytics.MobclickAgent.onEvent(activity, "contacts_restore");
      ContactSyncActivity.startSync(activity, 2);
      break;
    }
  }
}
