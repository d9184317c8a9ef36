/*
 * Forwards every message to ForgetPasswordByMail.handleMessage through a weak reference, so a
 * pending message does not keep a finished activity alive. Messages that arrive after the activity
 * has been collected are dropped.
 */
package com.pelrelin.account.register;

import android.os.Handler;
import android.os.Message;

import java.lang.ref.WeakReference;

final class MailMessageHandler extends Handler {

    WeakReference activity;

	public MailMessageHandler(ForgetPasswordByMail forgetPasswordByMail) {
        super();
        activity = new WeakReference(forgetPasswordByMail);
    }

	@Override
	public final void handleMessage(Message message) {
		ForgetPasswordByMail forgetPasswordMail = (ForgetPasswordByMail) activity.get();
		if (forgetPasswordMail != null) {
			forgetPasswordMail.handleMessage(message);
		}

	}
}
