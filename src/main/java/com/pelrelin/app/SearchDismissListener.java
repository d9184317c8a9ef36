/*
 * When the search UI is dismissed, the selector's pending task is cancelled through
 * ImageSelector.cancelPendingTask.
 */
package com.pelrelin.app;

import android.app.SearchManager;

final class SearchDismissListener implements SearchManager.OnDismissListener
{
  final ImageSelector selector;

  SearchDismissListener(ImageSelector selector)
  {
    this.selector = selector;
  }

  @Override
  public final void onDismiss()
  {
    ImageSelector.cancelPendingTask(this.selector);
  }
}
