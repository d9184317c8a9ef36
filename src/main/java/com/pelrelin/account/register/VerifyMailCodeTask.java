/*
 * Background thread that resets a mail account's password by sending the address, the activity's
 * newPassword and the verification code to the server, reporting through the callback Handler.
 * Result 0 posts what 0 with the verify-success text, and result 1 posts what 1 with the
 * wrong-code text. Other results post what 1 with the server message. Empty responses and IO or
 * JSON failures post what 1 with a string resource id in arg1 and a null obj.
 */
package com.pelrelin.account.register;

import android.os.Handler;
import android.os.Message;
import android.util.Log;

import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;

import com.pelrelin.account.StringRes;
import com.pelrelin.account.api.ServerApi;

final class VerifyMailCodeTask extends Thread {

	private String mail = null;
	private String verifyCode = null;
	private String extra = null;
	private Handler callback;
	private boolean cancelled;

    final ForgetPasswordByMailVerifyCode activity;

	public VerifyMailCodeTask(ForgetPasswordByMailVerifyCode forgetPasswordByMailVerifyCode, String mail, String code, String extra, Handler callback) {
		activity = forgetPasswordByMailVerifyCode;
		this.mail = mail;
		this.verifyCode = code;
		this.extra = extra;
		this.callback = callback;
		cancelled = false;
	}

	public final void cancel() {
		cancelled = true;
		interrupt();
	}

	@Override
	public final void run() {
		Message message = new Message();
		if (!cancelled) {
			try {
				// newPassword is read from the activity when the thread runs, not when the task
				// was built.
				String result = ServerApi.resetPasswordByMail(mail, activity.newPassword, verifyCode);
				Log.d("ForgetPasswordByMailVerifyCode", String.valueOf(result));
				// cancel() may have run during the request, and returning here posts nothing.
				if (cancelled) {
					return;
				}
				if (result == null || result.length() == 0) {
					message.what = 1;
					message.arg1 = StringRes.networkError;
					callback.sendMessage(message);
					return;
				}

                JSONObject json = new JSONObject(result);
				int res = json.getInt("result");
				String msg = json.getString("message");
				if (res == 0) {
					message.what = 0;
					message.obj = activity.getString(StringRes.verifySuccess);
				} else if (res == 1) {
					message.what = 1;
					message.obj = activity.getString(StringRes.verifyCodeWrong);

				} else {
					message.what = 1;
					message.obj = msg;
				}

			} catch (IOException e) {
				e.printStackTrace();
				message.what = 1;
				message.arg1 = StringRes.verifyFailed;
			} catch (JSONException ex) {
				message.what = 1;
				message.arg1 = StringRes.verifyFailed;
				ex.printStackTrace();

			}
			if (!cancelled) {
				callback.sendMessage(message);
			}

		}

	}

}
