/*
 * Confirm button of the rename dialog: it saves the entered text as the activity's nickName,
 * clears the field, and renames the box only when the name has changed.
 */
package com.pelrelin.app;

import android.content.DialogInterface;
import android.widget.EditText;

final class RenameConfirmListener implements DialogInterface.OnClickListener {

  final DeviceManageActivity activity;

  private final EditText input;

  private final String oldName;

  RenameConfirmListener(final DeviceManageActivity activity,
      final EditText input, final String oldName) {
    this.activity = activity;
    this.input = input;
    this.oldName = oldName;
  }

  @Override
  public final void onClick(final DialogInterface dialog, final int which) {
    activity.nickName = input.getText().toString();
    input.setText("");
    // nickName is overwritten before this check, so an unchanged entry or a null oldName still
    // updates it but sends no rename.
    if (oldName != null && !oldName.equals(activity.nickName)) {
      activity.renameBox();
    }
  }
}
