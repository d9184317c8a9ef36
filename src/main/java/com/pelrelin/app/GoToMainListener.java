/*
 * Dialog button handler that opens MainTabHost and finishes the activation screen, so going back
 * does not return to it.
 */
package com.pelrelin.app;

import android.content.DialogInterface;
import android.content.Intent;

final class GoToMainListener
  implements DialogInterface.OnClickListener
{
  final ActivationSecondByBarCode activity;

  GoToMainListener(ActivationSecondByBarCode paramActivationSecondByBarCode)
  {
    this.activity = paramActivationSecondByBarCode;
  }

  @Override
  public final void onClick(DialogInterface paramDialogInterface, int paramInt)
  {
    Intent localIntent = new Intent();
    localIntent.setClass(this.activity, MainTabHost.class);
    this.activity.startActivity(localIntent);
    this.activity.finish();
  }
}
