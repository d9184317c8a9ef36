/*
 * Click listener bound to ImageDetailActivity that ends the activity on any click; it keeps no
 * state beyond that reference.
 */
package com.pelrelin.app;

import android.view.View;

/**
 * Closes the image detail screen; finishing is the only action taken.
 */
final class ImageDetailFinishClickListener
  implements View.OnClickListener
{
  final ImageDetailActivity activity;

  ImageDetailFinishClickListener(ImageDetailActivity paramImageDetailActivity)
  {
    this.activity = paramImageDetailActivity;
  }

  @Override
  public final void onClick(View paramView)
  {
    this.activity.finish();
  }
}
