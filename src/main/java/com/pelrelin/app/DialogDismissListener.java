/*
 * Dialog button listener that dismisses the dialog it is attached to, whichever button was
 * pressed, acting only on the DialogInterface it receives.
 */
package com.pelrelin.app;

import android.content.DialogInterface;

final class DialogDismissListener
  implements DialogInterface.OnClickListener
{
  final ImageDetailActivity activity;

  DialogDismissListener(ImageDetailActivity paramImageDetailActivity)
  {
    activity = paramImageDetailActivity;
  }

  public final void onClick(DialogInterface paramDialogInterface, int paramInt)
  {
    paramDialogInterface.dismiss();
  }
}
