/*
 * Close button handler for FeedBackIdea: a click only finishes that activity.
 */
package com.pelrelin.app;

import android.view.View;

final class FeedBackCloseListener
  implements View.OnClickListener
{
  final FeedBackIdea feedBackIdea;

  FeedBackCloseListener(FeedBackIdea paramFeedBackIdea)
  {
    this.feedBackIdea = paramFeedBackIdea;
  }

  @Override
  public final void onClick(View paramView)
  {
    this.feedBackIdea.finish();
  }
}
