/*
 * Connects the image viewer's delete button to ImageDetailActivity.showDeleteConfirm, passing the
 * activity's current position so the prompt acts on the picture being shown.
 */
package com.pelrelin.app;

import android.view.View;

import com.pelrelin.app.util.NetworkUtils;

/**
 * The delete button: asks to delete the current image; offline taps do nothing and show no
 * message.
 */
final class ImageDetailDeleteClickListener
  implements View.OnClickListener
{
  final ImageDetailActivity activity;

  ImageDetailDeleteClickListener(ImageDetailActivity paramImageDetailActivity)
  {
    this.activity = paramImageDetailActivity;
  }

  @Override
  public final void onClick(View paramView)
  {
    if (NetworkUtils.isNetworkAvailable(this.activity))
      ImageDetailActivity.showDeleteConfirm(this.activity, this.activity.position);
  }
}
