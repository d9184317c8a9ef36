/*
 * Background thread that registers a user with a username, verification code and password, then
 * posts one message to the activity's handler. On a result of 0 it reads the new uid from the user
 * object and saves uid, username and the activity's password under activity.userInfoKey. Other
 * results post what 1 with the server message. An empty response, an IO failure, or a cancel
 * before the request leaves the default network-error message. It always resets cancelled and
 * dismisses the progress dialog before posting.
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

final class RegisterTask extends Thread {

	private String username = null;
	private String verifyCode = null;
	private String password = null;

    final RegisterSecondByPhone activity;

	public RegisterTask(RegisterSecondByPhone secondByPhone,String username, String mobile,String pwd) {
			activity = secondByPhone;
		    this.username= username;
		    // The constructor's mobile argument is stored as the verification code passed to
		    // registerUser.
		    this.verifyCode = mobile;
		    this.password = pwd;
	}

	@Override
	public final void run() {
		Message message = new Message();
		// Failure unless the request below succeeds (also when cancelled or on an exception).
		message.what = 1;
		message.obj = activity.getString(StringRes.networkError);
		if (!activity.cancelled) {
			try {
				Context context = activity.context;

				String result = ServerApi.registerUser(username, verifyCode, password);
				Log.e("RegisterSecondByPhone", String.valueOf(result));
				if (result == null || result.length() == 0) {
					message.what = 1;
					message.obj = activity.getString(StringRes.networkError);
					// Throwing sends control to the IOException catch and skips the JSON parsing.
					throw new IOException("empty response");
				}

                JSONObject json = new JSONObject(result);
				int res = json.getInt("result");
				String msg = json.getString("message");
				if (res == 0) {
					message.what = 0;
					message.obj = msg;
					JSONObject userObj = json.getJSONObject("user");
					String uid = userObj.getString("uid");
					Map<String, String> userInfo = new HashMap<String, String>();
					userInfo.put("uid", uid);
					userInfo.put("username", username);
					userInfo.put("password", activity.password);
					AccountPrefs.saveUserInfo(activity.context, activity.userInfoKey, userInfo);
				} else {
					message.what = 1;
					message.obj = msg;
				}

			} catch (IOException e) {
				e.printStackTrace();
			} catch (JSONException ex) {
				ex.printStackTrace();
			}
		}
		activity.cancelled = false;
		activity.progressDialog.dismiss();
		activity.handler.sendMessage(message);
	}

}
