/*
 * Dismisses the dialog on any button click and, only when built with finishOnDismiss set, also
 * finishes the owning activity. One class therefore serves both plain message dialogs and dialogs
 * that close the screen.
 */
package com.pelrelin.account.register;

import android.content.DialogInterface;

/**
 *
 * DialogInterface.OnClickListener for a click that :
 * dismiss the dialog box
 * end the activity (finish()) if finishOnDismiss is set
 *
 */
final class FinishOnDismissListener implements DialogInterface.OnClickListener {

  final ForgetPasswordByPhone activity;

  private final boolean finishOnDismiss;

  FinishOnDismissListener(ForgetPasswordByPhone activity, boolean finishOnDismiss) {
	this.activity = activity;
	this.finishOnDismiss = finishOnDismiss;
  }

  @Override
  public final void onClick(DialogInterface dialogInterface, int i) {
	dialogInterface.dismiss();
	if (finishOnDismiss) {
	  activity.finish();
	}
  }
}
