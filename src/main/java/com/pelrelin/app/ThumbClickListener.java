/*
 * Requests a share link using the name of the picture bound when this listener was created, not
 * the activity's current position.
 */
package com.pelrelin.app;

import android.view.View;

import com.pelrelin.app.base.GalleryThumbBean;

final class ThumbClickListener
  implements View.OnClickListener
{
  final ImageDetailActivity activity;
  private final GalleryThumbBean bean;

  ThumbClickListener(ImageDetailActivity paramImageDetailActivity, GalleryThumbBean paramGalleryThumbBean)
  {
    this.activity = paramImageDetailActivity;
    this.bean = paramGalleryThumbBean;
  }

  @Override
  public final void onClick(View paramView)
  {
    String str = this.bean.getName();
    ImageDetailActivity.requestShareLink(this.activity, str);
  }
}
