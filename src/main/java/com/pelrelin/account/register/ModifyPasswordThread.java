/*
 * Background thread that sends the old password, new password and verify code to the server, then
 * reports one Message to the handler: what 0 with a success text in obj, or what 1 on failure.
 * Failure text is either a string resource id in arg1 (empty reply, I/O or JSON error) or a String
 * in obj (a mapped server result code or the server's own message), so the receiver must check
 * both. A cancel flag is checked before and after the request, and once it is set nothing is sent.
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

final class ModifyPasswordThread extends Thread {

	private String oldPassword;
	private String newPassword;
	private String verifyCode;
	private Handler handler;
	final ModifyPassword activity;
	private boolean cancelled;

	public ModifyPasswordThread(ModifyPassword activity, String oldPassword,
			String newPassword, String verifyCode, Handler handler) {
		this.activity = activity;
		this.oldPassword = oldPassword;
		this.newPassword = newPassword;
		this.verifyCode = verifyCode;
		this.handler = handler;
		this.cancelled = false;
	}

	public final void cancel() {
		cancelled = true;
		this.interrupt();

	}

	public final void run() {
		Message msg = new Message();
		if (!cancelled) {
			try {
				String string = ServerApi.modifyPassword(oldPassword, newPassword,
						verifyCode);
				Log.d("ModifyPassword", String.valueOf(string));
				if (cancelled)
					return;
				if (string == null || string.length() == 0) {
					msg.what = 1;
					msg.arg1 = StringRes.empty_response;
					if (!cancelled)
						handler.sendMessage(msg);
					return;
				}
				JSONObject jobject = new JSONObject(string);
				int result = jobject.getInt("result");
				String message = jobject.getString("message");

				// Result 0 succeeds, 1 and 9 map to local texts, and any other code shows the
				// server's message as received.
				if (result == 0) {
					msg.what = 0;
					msg.obj = activity.getString(StringRes.modify_password_success);
				} else if (result == 1) {
					msg.what = 1;
					msg.obj = activity.getString(StringRes.modify_password_error);
				} else if (result == 9) {
					msg.what = 1;
					msg.obj = activity.getString(StringRes.modify_password_rejected);
				} else {
					msg.what = 1;
					msg.obj = message;
				}

			} catch (IOException e) {
				e.printStackTrace();
				msg.what = 1;
				msg.arg1 = StringRes.modify_password_failed;
			} catch (JSONException e) {
				msg.what = 1;
				msg.arg1 = StringRes.modify_password_failed;
				e.printStackTrace();
			}
			if (!cancelled)
				handler.sendMessage(msg);
		}
	}
}
