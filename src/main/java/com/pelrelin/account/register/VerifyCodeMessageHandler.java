/*
 * Forwards each message to ForgetPasswordByMailVerifyCode.handleMessage through a weak reference,
 * so queued messages do not hold the activity in memory. Once the activity has been collected,
 * messages are silently dropped.
 */
package com.pelrelin.account.register;

import android.os.Handler;
import android.os.Message;

import java.lang.ref.WeakReference;

final class VerifyCodeMessageHandler extends Handler {

    WeakReference activity;

	public VerifyCodeMessageHandler(ForgetPasswordByMailVerifyCode forgetPasswordByMailVerifyCode) {
        super();
        activity = new WeakReference(forgetPasswordByMailVerifyCode);
    }

	@Override
	public final void handleMessage(Message message) {
		ForgetPasswordByMailVerifyCode forgetPasswordVerify = (ForgetPasswordByMailVerifyCode) activity.get();
		if (forgetPasswordVerify != null) {
			forgetPasswordVerify.handleMessage(message);
		}
	}
}
