/*
 * Passes every touch on the attached view to the browser's gesture detector, and returns the
 * detector's result as whether the touch was consumed.
 */
package com.pelrelin.app;

import android.view.MotionEvent;
import android.view.View;

final class GestureTouchListener implements View.OnTouchListener {
    final PictureBrowser browser;

    GestureTouchListener(PictureBrowser pictureBrowser) {
        this.browser = pictureBrowser;
    }

    @Override
    public final boolean onTouch(View v, MotionEvent event) {
        return this.browser.gestureDetector.onTouchEvent(event);
    }
}
