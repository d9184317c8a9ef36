/*
 * Touch handler that passes every event on its view to FileList's gestureDetector and returns the
 * detector's result as whether the touch was consumed.
 */
package com.pelrelin.app;

import android.view.MotionEvent;
import android.view.View;

final class FileListTouchListener
  implements View.OnTouchListener
{
  final FileList activity;

  FileListTouchListener(FileList paramFileList)
  {
    this.activity = paramFileList;
  }

  @Override
  public final boolean onTouch(View paramView, MotionEvent paramMotionEvent)
  {
    return this.activity.gestureDetector.onTouchEvent(paramMotionEvent);
  }
}
