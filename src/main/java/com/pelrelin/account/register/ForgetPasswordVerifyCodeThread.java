/*
 * Background thread that asks the server for a forgot-password verify code and reports the outcome
 * to a Handler as one Message. Success sends what 11220 with the server's message and verify code
 * in the bundle. Every failure sends 11221, with either a string resource id in arg1 (empty reply,
 * I/O or JSON error) or the server's message text in obj, so the receiver must check both. A
 * cancel flag is checked before and after the request, and once it is set nothing is sent.
 */
package com.pelrelin.account.register;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;

import com.pelrelin.account.StringRes;
import com.pelrelin.account.api.ServerApi;

/**
 * 找回密码时请求验证码的线程
 * 
 */
final class ForgetPasswordVerifyCodeThread extends Thread {
	private String requestBody = null;
	private Handler handler;
	private boolean cancelled;

	public ForgetPasswordVerifyCodeThread(String body, Handler handler) {
		this.requestBody = body;
		this.handler = handler;
		this.cancelled = false;
	}

	/**
	 * run tests this flag again after the request returns, so a reply that arrives after cancel is
	 * discarded.
	 */
	public final void cancel() {
		cancelled = true;
		this.interrupt();
	}

	public final void run() {
		Message msg = new Message();
		if (!cancelled) {
			try {
				String string = ServerApi.requestVerifyCode(requestBody);

				Log.e("ForgetPasswordByPhone", "MVerifyCodeThread result "
						+ string);
				if (cancelled) {
					return;
				}

				if (string == null || string.length() == 0) {
					msg.what = 11221;
					msg.arg1 = StringRes.empty_response;
					handler.sendMessage(msg);
					return;
				}

				JSONObject jobject = new JSONObject(string);
				int result = jobject.getInt("result");
				String message = jobject.getString("message");

				if (result == 0) {
					msg.what = 11220;
					Bundle data = new Bundle();
					data.putString("error_message", message);
					data.putString("verify_code",
							jobject.getString("verifyCode"));
					msg.setData(data);
				} else {
					msg.what = 11221;
					msg.obj = message;
				}
			} catch (IOException e) {
				e.printStackTrace();
				msg.what = 11221;
				msg.arg1 = StringRes.verify_code_request_failed;
			} catch (JSONException e) {
				e.printStackTrace();
				msg.what = 11221;
				msg.arg1 = StringRes.verify_code_request_failed;
			}

			if (!cancelled)
				handler.sendMessage(msg);
		}
	}
}
