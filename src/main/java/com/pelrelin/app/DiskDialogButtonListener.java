/*
 * Handles the buttons of the disk-removal confirm dialog: both buttons close the dialog, only the
 * positive one then asks the activity to remove the disk, and any other view is ignored.
 */
package com.pelrelin.app;

import android.view.View;

import com.pelrelin.app.dialog.DialogClickListener;

final class DiskDialogButtonListener implements DialogClickListener {

  final DeviceManageActivity activity;

   DiskDialogButtonListener(final DeviceManageActivity activity) {
    this.activity = activity;
  }

  @Override
  public final void onButtonClick(final View view) {
    switch (view.getId()) {
    case R.id.negativeButton:
      activity.dismissLoadingDialog();
      break;
    case R.id.positiveButton:
      activity.dismissLoadingDialog();
      activity.popHarddisk();
      break;
    default:
      //ignore
      break;
    }
  }
}
