/*
 * Decline button for the recover dialog on ImageSelector: it clears uploading and then wakes every
 * thread waiting on selector.lock.
 */
package com.pelrelin.app;

import android.content.DialogInterface;

final class RecoverDeclineListener
  implements DialogInterface.OnClickListener
{
  final ImageSelector selector;

  RecoverDeclineListener(ImageSelector selector)
  {
    this.selector = selector;
  }

  @Override
  public final void onClick(DialogInterface dialog, int which)
  {
    // Like a dialog cancel, this wakes waiters on lock with uploading set to false.
    this.selector.uploading = false;
    // notifyAll has to be called while holding the lock's monitor, otherwise it throws
    // IllegalMonitorStateException.
    synchronized (this.selector.lock)
    {
      this.selector.lock.notifyAll();
      return;
    }
  }
}
