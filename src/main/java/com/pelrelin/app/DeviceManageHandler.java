/*
 * Applies the results of device-management work to the screen. Depending on the message code it
 * closes the rename or busy dialog, turns the disk-removal control and the online state on or off,
 * shows a toast, passes version and update data to the activity, or finishes the activity on code
 * 20.
 */
package com.pelrelin.app;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.widget.Toast;

final class DeviceManageHandler extends Handler {

  final DeviceManageActivity activity;

  DeviceManageHandler(final DeviceManageActivity activity) {
    this.activity = activity;
  }

  @Override
  public final void handleMessage(final Message msg) {
    switch (msg.what) {
    case 0:
      // Code 0 shows the activity's current nickName, which RenameConfirmListener sets before it
      // asks for the rename.
      activity.boxNameText.setText(activity.nickName);
      break;
    case 2:
      // Codes 2, 3 and 4 close the progress dialog held in nicknameDialog, which
      // RestartDialogButtonListener also uses while the box restarts.
      if (null != activity.nicknameDialog && activity.nicknameDialog.isShowing()) {
        activity.nicknameDialog.dismiss();
      }

      activity.dismissBusyDialog();
      break;
    case 3:
      if (null != activity.nicknameDialog && activity.nicknameDialog.isShowing()) {
        activity.nicknameDialog.dismiss();
      }
      activity.disableRemoveHarddisk();
      activity.setBoxOnlineUI(false);
      // obj is an optional failure text; when it is null, the box is marked offline without a
      // toast.
      if (msg.obj != null) {
        final String fail = (String) msg.obj;
        Toast.makeText(activity.activityContext, fail, Toast.LENGTH_LONG).show();
      } 
      break;
    case 4:
      if (null != activity.nicknameDialog && activity.nicknameDialog.isShowing()) {
        activity.nicknameDialog.dismiss();
      }
      activity.dismissBusyDialog();
      // Code 4 is a restart success: the box is shown online again and the success toast appears.
      activity.setBoxOnlineUI(true);
      Toast.makeText(activity.activityContext, R.string.restart_box_sucess,
          Toast.LENGTH_LONG).show();
      break;
    case 5:
      activity.disableRemoveHarddisk();
      activity.dismissBusyDialog();
      Toast.makeText(activity.activityContext, R.string.device_manage_pop_disk_success,
          Toast.LENGTH_LONG).show();
      break;
    case 6:
      activity.dismissBusyDialog();
      final String msgFromServer = (String) msg.obj;
      // A non-empty message from the server is shown as is; a null or empty one falls back to the
      // stock pop-disk failure text.
      if (!TextUtils.isEmpty(msgFromServer)) {
        Toast.makeText(activity.activityContext, msgFromServer, Toast.LENGTH_LONG).show();
      } else {
        Toast.makeText(activity.activityContext, R.string.device_manage_pop_disk_failed,
            Toast.LENGTH_LONG).show();
      }
      break;
    case 7:
      activity.enableRemoveHarddisk();
      activity.setBoxOnlineUI(true);
      activity.dismissBusyDialog();
      break;
    case 8:
      activity.disableRemoveHarddisk();
      activity.dismissBusyDialog();
      break;
    case 9:
      activity.disableRemoveHarddisk();
      activity.setBoxOnlineUI(true);
      activity.dismissBusyDialog();
      break;
    case 10:
      // Code 10 passes the remote version text, while code 11 calls the same method with an empty
      // string.
      final String remoteVersion = (String) msg.obj; 
      activity.showNewBoxVersion2(remoteVersion);
      break;
    case 11:
      activity.showNewBoxVersion2("");
      break;
    case 12:
      // Code 12 carries its data in the message bundle instead of obj.
      final Bundle data = msg.getData();
      activity.handleUpdateInfo(data);
      break;
    case 20:
      activity.finish();
      break;
    }

  }
}
