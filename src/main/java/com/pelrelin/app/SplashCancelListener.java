/*
 * Cancelling the splash loading dialog shuts the app down: it dismisses the dialog, stops the
 * splash init thread, then exits through the application singleton.
 */
package com.pelrelin.app;

import android.content.DialogInterface;

final class SplashCancelListener implements DialogInterface.OnCancelListener {

	final SplashActivity activity;

	SplashCancelListener(SplashActivity splashactivity) {
		activity = splashactivity;
	}

	@Override
	public final void onCancel(DialogInterface dialoginterface) {
        activity.dismissLoadingDialog();
        SplashActivity.stopInitThread(activity);
        MyApplication.getInstance().exitApp();
	}
}
