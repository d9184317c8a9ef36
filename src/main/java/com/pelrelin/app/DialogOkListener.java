/*
 * Dialog button handler that marks the selector as recovering, then wakes every thread waiting on
 * the selector's lock so it sees the change.
 */
package com.pelrelin.app;

import android.content.DialogInterface;

final class DialogOkListener implements DialogInterface.OnClickListener
{
  final ImageSelector selector;

  DialogOkListener(ImageSelector selector)
  {
    this.selector = selector;
  }

  @Override
  public final void onClick(DialogInterface dialog, int which)
  {
    ImageSelector.markRecovering(this.selector, true);
    synchronized (this.selector.lock)
    {
      this.selector.lock.notifyAll();
      return;
    }
  }
}
