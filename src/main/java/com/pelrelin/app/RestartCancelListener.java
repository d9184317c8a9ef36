/*
 * When the restart progress dialog is canceled, this closes it and, if a restart thread was
 * started, marks the work as pending and drops the activity's reference to that thread.
 */
package com.pelrelin.app;

import android.content.DialogInterface;

final class RestartCancelListener implements DialogInterface.OnCancelListener {

  final DeviceManageActivity activity;

  RestartCancelListener(final DeviceManageActivity activity) {
    this.activity = activity;
  }

  @Override
  public final void onCancel(final DialogInterface dialog) {
    activity.nicknameDialog.dismiss();
    if (activity.nicknameThread != null) {
      activity.pending = true;
      activity.nicknameThread = null;
    }
  }
}
