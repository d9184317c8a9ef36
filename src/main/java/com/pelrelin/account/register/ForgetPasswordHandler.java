/*
 * Forwards each message to ForgetPasswordByPhone.handleMessage through a weak reference, so a
 * pending message does not keep the activity reachable; once the activity is collected, messages
 * are dropped.
 */
package com.pelrelin.account.register;

import android.os.Handler;
import android.os.Message;

import java.lang.ref.WeakReference;

final class ForgetPasswordHandler extends Handler {
	WeakReference phoneRef;

	public ForgetPasswordHandler(ForgetPasswordByPhone activity) {
		this.phoneRef = new WeakReference<ForgetPasswordByPhone>(activity);
	}

	public final void handleMessage(Message msg) {
		ForgetPasswordByPhone activity = (ForgetPasswordByPhone) phoneRef.get();
		if (activity != null)
			activity.handleMessage(msg);
	}
}
