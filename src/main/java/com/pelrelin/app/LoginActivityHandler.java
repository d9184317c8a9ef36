/*
 * Handler that forwards each message to its LoginActivity through a WeakReference. A pending
 * message therefore does not keep the activity alive, and it is dropped once the activity has been
 * collected.
 */
package com.pelrelin.app;

import android.os.Handler;
import android.os.Message;

import java.lang.ref.WeakReference;

final class LoginActivityHandler extends Handler {

	public LoginActivityHandler(LoginActivity activity) {
		activityRef = new WeakReference(activity);
	}

	/**
	 * A raw WeakReference, which is why handleMessage has to cast the result of get().
	 */
	WeakReference activityRef;

	@Override
	public final void handleMessage(Message msg) {
		LoginActivity loginActivity = (LoginActivity) activityRef.get();
		if(loginActivity != null){
			loginActivity.handleUiMessage(msg);
		}
	}
}
