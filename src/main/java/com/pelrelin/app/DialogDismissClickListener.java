/*
 * Dialog button handler that delegates to ImageSelector.cancelPendingTask for the selector it was
 * built with.
 */
package com.pelrelin.app;

import android.content.DialogInterface;

final class DialogDismissClickListener implements DialogInterface.OnClickListener
{
  final ImageSelector selector;

  DialogDismissClickListener(ImageSelector selector)
  {
    this.selector = selector;
  }

  @Override
  public final void onClick(DialogInterface dialog, int which)
  {
    ImageSelector.cancelPendingTask(this.selector);
  }
}
