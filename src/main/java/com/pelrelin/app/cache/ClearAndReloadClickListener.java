/*
 * Dialog button handler that dismisses the dialog, deletes the cache's stored data through
 * deleteCaches with a null argument, and then retries the download.
 */
package com.pelrelin.app.cache;

import android.content.DialogInterface;

final class ClearAndReloadClickListener
  implements DialogInterface.OnClickListener
{
  final Cache cache;

  ClearAndReloadClickListener(Cache cache)
  {
    this.cache = cache;
  }
  
  public final void onClick(DialogInterface dialog, int which)
  {
    dialog.dismiss();
    this.cache.deleteCaches(null);
    this.cache.retryDownload();
  }
}
