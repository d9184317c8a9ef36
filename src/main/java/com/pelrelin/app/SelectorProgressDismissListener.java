/*
 * Dismiss listener for the selector's progress dialog that hands its selector to the static
 * ImageSelector.cancelPendingTask and holds no other state.
 */
package com.pelrelin.app;

import android.content.DialogInterface;

/**
 * Resets the selector's search on any dismissal, with or without a button click.
 */
final class SelectorProgressDismissListener implements DialogInterface.OnDismissListener
{
  final ImageSelector selector;

  SelectorProgressDismissListener(ImageSelector selector)
  {
    this.selector = selector;
  }

  @Override
  public final void onDismiss(DialogInterface dialog)
  {
    ImageSelector.cancelPendingTask(this.selector);
  }
}
