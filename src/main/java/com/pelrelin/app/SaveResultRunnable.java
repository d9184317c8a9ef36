/*
 * Reports a feedback save result: a resultCode of 0 shows the success toast, any other value shows
 * the failure toast, and FeedBackIdea is finished in both cases.
 */
package com.pelrelin.app;

import android.widget.Toast;

final class SaveResultRunnable
  implements Runnable
{
  final FeedBackSubmitTask task;
  private final int resultCode;

  SaveResultRunnable(FeedBackSubmitTask paramFeedBackSubmitTask, int paramInt)
  {
    this.task = paramFeedBackSubmitTask;
    this.resultCode = paramInt;
  }

  @Override
  public final void run()
  {
    // The toast uses the application context because the activity is finished right after.
    if (this.resultCode == 0)
      Toast.makeText(this.task.feedBackSubmitListener.feedBackIdea.getApplicationContext(), R.string.feedback_save_ok, Toast.LENGTH_SHORT).show();
    else
      Toast.makeText(this.task.feedBackSubmitListener.feedBackIdea.getApplicationContext(), R.string.feedback_save_fail, Toast.LENGTH_SHORT).show();
    this.task.feedBackSubmitListener.feedBackIdea.finish();
  }
}
