/*
 * When the splash animation ends, this listener sends the user on. If the guide has already been
 * shown, it opens CrossRoadsActivity directly. Otherwise it posts a message to the splash
 * activity's handler. The start and repeat callbacks do nothing.
 */
package com.pelrelin.app;

import android.content.Intent;
import android.os.Message;
import android.view.animation.Animation;

import com.pelrelin.app.util.PreferenceHelper;

final class SplashAnimationListener implements Animation.AnimationListener {

	final SplashActivity activity;

	SplashAnimationListener(SplashActivity splashactivity) {
		activity = splashactivity;
	}

	@Override
	public final void onAnimationEnd(Animation animation) {
		if (PreferenceHelper.hasShownGuide(activity.activityContext)) {
			Intent intent = new Intent();
			intent.setClass(activity.activityContext, CrossRoadsActivity.class);
			activity.startActivity(intent);
			// Finishing removes the splash screen from the back stack.
			activity.finish();
			return;
		} else {
			Message message = new Message();
			// The guide-not-shown case is handed to the activity's handler under code 450509.
			message.what = 450509;
			activity.handler.sendMessage(message);
			return;
		}
	}

	@Override
	public final void onAnimationRepeat(Animation animation) {
	}

	@Override
	public final void onAnimationStart(Animation animation) {
	}
}
