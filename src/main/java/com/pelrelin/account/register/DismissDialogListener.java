/*
 * Closes a dialog when any of its buttons is clicked. The button index is ignored, and the stored
 * activity is not touched by the click.
 */
package com.pelrelin.account.register;

import android.content.DialogInterface;

/**
 *
 * DialogInterface.OnClickListener for a click that :
 * dismiss the dialog box
 *
 */
final class DismissDialogListener implements DialogInterface.OnClickListener {

  final ForgetPasswordByPhone activity;

  DismissDialogListener(ForgetPasswordByPhone activity) {
	this.activity = activity;
  }

  @Override
  public final void onClick(DialogInterface dialogInterface, int i) {
	dialogInterface.dismiss();
  }
}
