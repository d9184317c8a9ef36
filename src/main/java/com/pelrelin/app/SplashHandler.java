/*
 * Forwards messages to SplashActivity.handleSplashMessage. The activity is held only through a
 * weak reference, so a pending message neither keeps it alive nor reaches it once it has been
 * collected.
 */
package com.pelrelin.app;

import android.os.Handler;
import android.os.Message;

import java.lang.ref.WeakReference;

final class SplashHandler extends Handler {

	WeakReference activityRef;

	public SplashHandler(SplashActivity splashactivity) {
		activityRef = new WeakReference(splashactivity);
	}

	@Override
	public final void handleMessage(Message message) {
		SplashActivity splashactivity = (SplashActivity) activityRef.get();
		if (splashactivity != null) {
			splashactivity.handleSplashMessage(message);
		}
	}
}
