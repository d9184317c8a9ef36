/*
 * Background thread that registers an account by mail with the server. On success it saves the
 * returned uid, the email and the password through AccountPrefs under the activity's userInfoKey.
 * In every case it then dismisses the progress dialog and posts one Message to the activity's
 * handler. That Message is what 0 on success; otherwise it is what 1 with a String in obj: the
 * network error text by default, the empty-reply text, or the server's message. The activity's
 * cancelled flag is read once before the request and reset afterwards.
 */
package com.pelrelin.account.register;

import android.content.Context;
import android.os.Message;
import android.util.Log;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import com.pelrelin.account.StringRes;
import com.pelrelin.account.api.ServerApi;
import com.pelrelin.account.custom.AccountPrefs;

final class RegisterByMailThread extends Thread {
	final RegisterByMail activity;
	private String email = null;
	private String password = null;
	private String inviteCode = null;

	public RegisterByMailThread(RegisterByMail activity, String email,
			String password, String inviteCode) {
		this.activity = activity;
		this.email = email;
		this.password = password;
		this.inviteCode = inviteCode;
	}

	public final void run() {
		Message msg = new Message();
		// Failure unless the request below succeeds (also when cancelled or on an exception).
		msg.what = 1;
		msg.obj = activity.getString(StringRes.networkError);
		if (!activity.cancelled) {
			try {
				Context context = activity.context;
				String results = ServerApi.register(email, password, null);
				if (results == null || results.length() == 0) {
					msg.what = 1;
					msg.obj = activity.getString(StringRes.empty_response);
				} else {
				Log.e("RegisterByMail", results);
				JSONObject jSONObject = new JSONObject(results);
				int result = jSONObject.getInt("result");
				String message = jSONObject.getString("message");
				if (result == 0) {// 注册成功
					msg.what = 0;
					JSONObject data = jSONObject.getJSONObject("user");
					String mUid = data.getString("uid");

					// 保存使用的帐号信息到本地
					Map<String, String> accountMap = new HashMap<String, String>();
					accountMap.put("uid", mUid);
					accountMap.put("username", email);
					accountMap.put("password", password);
					AccountPrefs.saveUserInfo(activity.context,
							activity.userInfoKey, accountMap);
				} else {// 注册失败，获取错误信息并提示
					msg.what = 1;
					msg.obj = message;
				}
				}
			} catch (IOException e) {
				e.printStackTrace();
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		// The flag is reset even when the request ran, so the next registration starts out not
		// cancelled.
		activity.cancelled = false;

		this.activity.progressDialog.dismiss();
		this.activity.handler.sendMessage(msg);
	}
}
