package com.pelrelin.app;

import android.view.View;

import com.pelrelin.app.util.NetworkUtils;

/**
 * Removes the current picture's label only when connected; offline taps are ignored silently.
 */
final class ActionClickListener
  implements View.OnClickListener
{
  final ImageDetailActivity activity;

  ActionClickListener(ImageDetailActivity paramImageDetailActivity)
  {
    this.activity = paramImageDetailActivity;
  }

  @Override
  public final void onClick(View paramView)
  {
    if (NetworkUtils.isNetworkAvailable(this.activity))
      ImageDetailActivity.startRemoveLabel(this.activity);
  }
}
