/*
 * Confirm button of the cancel-sync dialog: it closes the dialog, clears the activity's reference
 * to it, and posts -65530, which ContactSyncHandler turns into showProgressDialog(false).
 */
package com.pelrelin.app;

import android.content.DialogInterface;

final class CancelSyncConfirmListener implements DialogInterface.OnClickListener {

  final ContactSyncActivity activity;

  CancelSyncConfirmListener(final ContactSyncActivity activity) {
    this.activity = activity;
  }

  @Override
  public final void onClick(final DialogInterface dialog, final int which) {
    dialog.dismiss();
    activity.alertDialog = null;
    activity.handler.sendEmptyMessage(-65530);
  }
}
