/*
 * When the dialog is cancelled, the uploading flag is set false and all threads waiting on the
 * selector's lock are woken to see it.
 */
package com.pelrelin.app;

import android.content.DialogInterface;

final class SelectorCancelListener implements DialogInterface.OnCancelListener
{
  final ImageSelector selector;

  SelectorCancelListener(ImageSelector selector)
  {
    this.selector = selector;
  }

  @Override
  public final void onCancel(DialogInterface dialog)
  {
    this.selector.uploading = false;
    synchronized (this.selector.lock)
    {
      this.selector.lock.notifyAll();
      return;
    }
  }
}
