/*
 * Dialog button handler that dismisses the dialog and, only for type 2 caches, sends message 3 to
 * the cache's handler; other types just close the dialog.
 */
package com.pelrelin.app.cache;

import android.content.DialogInterface;
import android.os.Message;

final class SendMessageClickListener
  implements DialogInterface.OnClickListener
{
  final Cache cache;

  SendMessageClickListener(Cache cache)
  {
    this.cache = cache;
  }
  
  public final void onClick(DialogInterface dialog, int which)
  {
    dialog.dismiss();
    if (this.cache.type == 2)
    {
      // Here handler is read without a null check, so type 2 caches need one set.
      Message message = this.cache.handler.obtainMessage(3);
      this.cache.handler.sendMessage(message);
    }
  }
}
