/*
 * Gesture callbacks that swallow fast vertical flings: a fling whose vertical speed exceeds 2000
 * in either direction is reported as handled, and any slower fling gets the default handling.
 */
package com.pelrelin.app;

import android.view.GestureDetector;
import android.view.MotionEvent;

final class FlingGestureListener extends GestureDetector.SimpleOnGestureListener {
    final PictureBrowser browser;

    FlingGestureListener(PictureBrowser pictureBrowser) {
        this.browser = pictureBrowser;
    }

    @Override
    public final boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
        if (Math.abs(velocityY) > 2000.0f) {
            return true;
        }
        return super.onFling(e1, e2, velocityX, velocityY);
    }
}
