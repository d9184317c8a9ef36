/*
 * Restart button handler: when a network connection is available it shows a confirm dialog whose
 * buttons are handled by RestartDialogButtonListener; without a connection the click does nothing.
 */
package com.pelrelin.app;

import android.view.View;

import com.pelrelin.app.dialog.ConfirmDialog;
import com.pelrelin.app.util.NetworkUtils;

final class RestartClickListener implements View.OnClickListener {

  final DeviceManageActivity activity;

  RestartClickListener(final DeviceManageActivity activity) {
    this.activity = activity;
  }

  @Override
  public final void onClick(final View view) {
    if(NetworkUtils.isNetworkAvailable(activity.activityContext)){
      // The dialog is stored in loadingDialog so that dismissLoadingDialog can close it whichever
      // button is pressed.
      activity.loadingDialog = new ConfirmDialog(
          activity.activityContext,
          R.style.style_popup_disk_alert,
          R.layout.dialog_popup_restartbox_alert,
          new RestartDialogButtonListener(this));
      activity.loadingDialog.show();
    }
  }
}
