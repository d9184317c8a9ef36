/*
 * Dialog button handler that does nothing when pressed, so choosing cancel only lets the dialog
 * close without downloading.
 */
package com.pelrelin.app;

import android.content.DialogInterface;

final class CancelClickListener
  implements DialogInterface.OnClickListener
{
  final SaveClickListener listener;

  CancelClickListener(SaveClickListener paramSaveClickListener)
  {
    this.listener = paramSaveClickListener;
  }

  @Override
  public final void onClick(DialogInterface paramDialogInterface, int paramInt)
  {
  }
}
