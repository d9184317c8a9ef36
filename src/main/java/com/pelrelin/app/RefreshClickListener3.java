package com.pelrelin.app;

import android.view.View;

import com.pelrelin.app.util.NetworkUtils;

/**
 * Retries fetching the download URL for the current image; offline taps do nothing and show no
 * message.
 */
final class RefreshClickListener3
  implements View.OnClickListener
{
  final ImageDetailActivity activity;

  RefreshClickListener3(ImageDetailActivity paramImageDetailActivity)
  {
    this.activity = paramImageDetailActivity;
  }

  @Override
  public final void onClick(View paramView)
  {
    if (NetworkUtils.isConnected(this.activity))
      this.activity.getDownloadUrl(this.activity.position);
  }
}
