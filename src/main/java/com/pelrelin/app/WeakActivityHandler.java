/*
 * Passes each message to ImageDetailActivity.handleMessage through a weak reference, so queued
 * messages never keep a finished activity alive; once it has been collected, messages are dropped.
 */
package com.pelrelin.app;

import android.os.Handler;
import android.os.Message;

import java.lang.ref.WeakReference;

final class WeakActivityHandler extends Handler {
    WeakReference activityRef;

    public WeakActivityHandler(ImageDetailActivity activity) {
        activityRef = new WeakReference<ImageDetailActivity>(activity);
    }

    @Override
    public final void handleMessage(Message message) {
        ImageDetailActivity imageDetailActivity = (ImageDetailActivity) activityRef.get();
        if (imageDetailActivity != null) {
            imageDetailActivity.handleMessage(message);
        }
    }
}
