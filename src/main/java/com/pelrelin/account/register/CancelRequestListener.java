/*
 * Cancels the reset request when its progress dialog is cancelled. The dialog is dismissed first,
 * then any running reset task on the activity is cancelled and its reference cleared.
 */
package com.pelrelin.account.register;

import android.content.DialogInterface;

final class CancelRequestListener implements DialogInterface.OnCancelListener {

  final ForgetPasswordByPhone activity;

  CancelRequestListener(ForgetPasswordByPhone activity) {
	this.activity = activity;
  }

  @Override
  public final void onCancel(DialogInterface dialogInterface) {
	dialogInterface.dismiss();
	if (activity.resetPasswordTask != null) {
	  activity.resetPasswordTask.cancel();
	  activity.resetPasswordTask = null;
	}
  }
}
