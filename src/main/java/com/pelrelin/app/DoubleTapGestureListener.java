/*
 * Gesture callbacks for FileList. A double tap outside edit mode returns to MainTabHost, and
 * onDown claims every touch so the detector goes on to report later gesture events.
 */
package com.pelrelin.app;

import android.content.Intent;
import android.view.GestureDetector;
import android.view.MotionEvent;

final class DoubleTapGestureListener extends GestureDetector.SimpleOnGestureListener
{
  final FileList activity;

  DoubleTapGestureListener(FileList paramFileList)
  {
    this.activity = paramFileList;
  }

  @Override
  public final boolean onDoubleTap(MotionEvent paramMotionEvent)
  {
    if (!this.activity.isEditMode)
    {
      Intent localIntent = new Intent(this.activity, MainTabHost.class);
      // CLEAR_TOP reuses a MainTabHost already in the task and closes the activities above it, and
      // finish() then closes this list as well.
      localIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
      this.activity.startActivity(localIntent);
      this.activity.finish();
    }
    return super.onDoubleTap(paramMotionEvent);
  }

  @Override
  public final boolean onDoubleTapEvent(MotionEvent paramMotionEvent)
  {
    return super.onDoubleTapEvent(paramMotionEvent);
  }

  @Override
  public final boolean onDown(MotionEvent paramMotionEvent)
  {
    // Returning false here would make the detector drop the rest of the gesture, so no taps or
    // double taps would arrive.
    return true;
  }

  @Override
  public final boolean onSingleTapConfirmed(MotionEvent paramMotionEvent)
  {
    return super.onSingleTapConfirmed(paramMotionEvent);
  }

  @Override
  public final boolean onSingleTapUp(MotionEvent paramMotionEvent)
  {
    return super.onSingleTapUp(paramMotionEvent);
  }
}
