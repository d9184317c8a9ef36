package com.pelrelin.app;

import android.view.View;

/**
 * Closes the image detail screen; finishing is the only action taken.
 */
final class FinishClickListener3
  implements View.OnClickListener
{
  final ImageDetailActivity activity;

  FinishClickListener3(ImageDetailActivity paramImageDetailActivity)
  {
    this.activity = paramImageDetailActivity;
  }

  @Override
  public final void onClick(View paramView)
  {
    this.activity.finish();
  }
}
