/*
 * Relays messages to ModifyPassword.handleMessage through a weak reference, so queued results
 * cannot keep a closed activity alive; after the activity is collected, messages are silently
 * dropped.
 */
package com.pelrelin.account.register;

import android.os.Handler;
import android.os.Message;

import java.lang.ref.WeakReference;

final class ModifyPasswordHandler extends Handler {
	WeakReference activityRef;

	public ModifyPasswordHandler(ModifyPassword activity) {
		this.activityRef = new WeakReference<ModifyPassword>(activity);
	}

	public final void handleMessage(Message msg) {
		ModifyPassword activity = (ModifyPassword) activityRef.get();
		if (activity != null) {
			activity.handleMessage(msg);
		}
	}
}
