/*
 * Cancel listener that only dismisses the dialog; onCancel does not use the stored Cache.
 */
package com.pelrelin.app.cache;

import android.content.DialogInterface;

final class DismissOnCancelListener
  implements DialogInterface.OnCancelListener
{
  final Cache cache;

  DismissOnCancelListener(Cache cache)
  {
    this.cache = cache;
  }
  
  public final void onCancel(DialogInterface dialog)
  {
    dialog.dismiss();
  }
}
