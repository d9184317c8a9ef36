/*
 * Dialog button handler that sets the selector's uploading flag to true, then wakes every thread
 * waiting on the selector's lock so it reads that choice.
 */
package com.pelrelin.app;

import android.content.DialogInterface;

final class DialogConfirmListener implements DialogInterface.OnClickListener
{
  final ImageSelector selector;

  DialogConfirmListener(ImageSelector selector)
  {
    this.selector = selector;
  }

  @Override
  public final void onClick(DialogInterface dialog, int which)
  {
    this.selector.uploading = true;
    synchronized (this.selector.lock)
    {
      this.selector.lock.notifyAll();
      return;
    }
  }
}
