/*
 * Handles the buttons of the restart confirm dialog. The negative button only closes it. The
 * positive button opens a progress dialog, starts a RestartBoxThread held in nicknameThread, and
 * then closes the confirm dialog.
 */
package com.pelrelin.app;

import android.app.ProgressDialog;
import android.view.View;

import com.pelrelin.app.dialog.DialogClickListener;

final class RestartDialogButtonListener implements DialogClickListener {

  final RestartClickListener parent;

  RestartDialogButtonListener(final RestartClickListener parent) {
    this.parent = parent;
  }

  @Override
  public final void onButtonClick(final View view) {
    switch (view.getId()) {
    case R.id.negativeButton:
      parent.activity.dismissLoadingDialog();
      break;
    case R.id.positiveButton:
      // The arguments give no title, an indeterminate bar, a dialog that cannot be canceled, and
      // no cancel listener. The dialog is stored in nicknameDialog, which DeviceManageHandler
      // closes on codes 2, 3 and 4.
      parent.activity.nicknameDialog = ProgressDialog.show(
          parent.activity.activityContext, null,
          parent.activity.getString(R.string.restart_boxing), true,
          false, null);
      parent.activity.nicknameThread = new RestartBoxThread(
          parent.activity);
      parent.activity.nicknameThread.start();
      
      if (null == parent.activity.nicknameThread
          || !parent.activity.nicknameThread.isAlive()) {
        parent.activity.nicknameThread = new RestartBoxThread(
            parent.activity);
        parent.activity.nicknameThread.start();
      }
      // The confirm dialog is closed only after the progress dialog is up, so one of the two
      // dialogs is always on screen.
      parent.activity.dismissLoadingDialog();
      break;
    default:
    	// ignore
      break;
    }
  }
}
