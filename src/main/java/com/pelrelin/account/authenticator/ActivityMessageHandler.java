/*
 * Forwards each message posted to this handler to AuthenticatorActivity.handleUiMessage. It holds
 * the activity only weakly, so queued messages don't keep a destroyed activity alive.
 */
package com.pelrelin.account.authenticator;

import android.os.Handler;
import android.os.Message;

import java.lang.ref.WeakReference;

final class ActivityMessageHandler extends Handler {
	WeakReference activityRef;
	
	public ActivityMessageHandler(AuthenticatorActivity authenticatorActivity) {
		activityRef = new WeakReference(authenticatorActivity);
	}

	public final void handleMessage(Message msg) {
		// The reference is null once the activity has been collected, and the message is then
		// dropped.
		AuthenticatorActivity authenticatorActivity = (AuthenticatorActivity)activityRef.get();
		if(authenticatorActivity != null) {
			authenticatorActivity.handleUiMessage(msg);
		}
	}
}
