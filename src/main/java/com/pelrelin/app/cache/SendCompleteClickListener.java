/*
 * Dialog button handler that dismisses the dialog and, when the cache has a handler, sends it
 * empty message 6, the same code sent after freeing disk space fails.
 */
package com.pelrelin.app.cache;

import android.content.DialogInterface;

final class SendCompleteClickListener
  implements DialogInterface.OnClickListener
{
  final Cache cache;

  SendCompleteClickListener(Cache cache)
  {
    this.cache = cache;
  }
  
  public final void onClick(DialogInterface dialog, int which)
  {
    dialog.dismiss();
    if (this.cache.handler != null)
      this.cache.handler.sendEmptyMessage(6);
  }
}
