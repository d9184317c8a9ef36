/*
 * Dialog button listener for the device screen that only empties the given text field; it does not
 * close the dialog and does not change the activity.
 */
package com.pelrelin.app;

import android.content.DialogInterface;
import android.widget.EditText;

final class ClearTextListener implements DialogInterface.OnClickListener {

  final DeviceManageActivity activity;

  private final EditText input;

  ClearTextListener(final DeviceManageActivity activity,
      final EditText input) {
    this.activity = activity;
    this.input = input;
  }

  @Override
  public final void onClick(final DialogInterface dialog, final int which) {
    input.setText("");
  }

}
