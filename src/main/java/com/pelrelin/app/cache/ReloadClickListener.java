/*
 * Dialog button handler that dismisses the dialog and calls downloadFile again without clearing
 * stored data first.
 */
package com.pelrelin.app.cache;

import android.content.DialogInterface;

final class ReloadClickListener
  implements DialogInterface.OnClickListener
{
  final Cache cache;

  ReloadClickListener(Cache cache)
  {
    this.cache = cache;
  }
  
  public final void onClick(DialogInterface dialog, int which)
  {
    dialog.dismiss();
    this.cache.downloadFile();
  }
}
