/*
 * Dialog button handler that tries to free cache space up to maxSize, then either continues the
 * download flow or reports that space ran out.
 */
package com.pelrelin.app.cache;

import android.content.DialogInterface;
import android.widget.Toast;

import com.pelrelin.app.R;

final class DiskSpaceCheckClickListener
  implements DialogInterface.OnClickListener
{
  final Cache cache;

  DiskSpaceCheckClickListener(Cache cache)
  {
    this.cache = cache;
  }
  
  public final void onClick(DialogInterface dialog, int which)
  {
    dialog.dismiss();
    String target;
    // Type 1 caches pass their album id as the release target, and other types pass expireTime
    // formatted by formatYearMonth.
    if (this.cache.type != 1) {
      target = Cache.formatYearMonth(this.cache.expireTime);
    } else {
      target = this.cache.albumId;
    }
    // Message -1 is posted in both branches. On failure a toast is shown and, when a handler is
    // set, empty message 6 is sent.
    if (Cache.releaseCacheSpace(this.cache, this.cache.maxSize, target)) {
      this.cache.postMessage(-1, null);
      this.cache.startDownloadFlow();
    } else {
      this.cache.postMessage(-1, null);
      Toast.makeText(this.cache.context, R.string.alt_not_enough_disk_space, Toast.LENGTH_LONG).show();
      if (this.cache.handler != null)
        this.cache.handler.sendEmptyMessage(6);
    }
  }
}
