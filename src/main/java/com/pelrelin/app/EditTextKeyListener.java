/*
 * Key listener for the edit dialog: on the Back key it empties the input and dismisses editDialog.
 */
package com.pelrelin.app;

import android.content.DialogInterface;
import android.view.KeyEvent;
import android.widget.EditText;

final class EditTextKeyListener implements DialogInterface.OnKeyListener {

  final DeviceManageActivity activity;

  private final EditText input;

  EditTextKeyListener(final DeviceManageActivity activity,
      final EditText input) {
    this.activity = activity;
    this.input = input;
  }

  @Override
  public final boolean onKey(final DialogInterface arg0, final int keyCode,
      final KeyEvent arg2) {
    if (keyCode == KeyEvent.KEYCODE_BACK) {
      input.setText("");
      activity.editDialog.dismiss();
    }
    // Returning false leaves the event unconsumed, so the dialog still runs its own Back handling;
    // this method is called for both the key-down and key-up events.
    return false;
  }
}
