/*
 * Background thread that requests a verification code for a phone number and posts one result
 * message to the activity's handler. On a result of 0 it stores the returned verifyCode and the
 * phone number on the activity for the next step. Other server results post what 1 with the server
 * message, and an empty response or an IO failure posts what 1 with the network-error text. If the
 * activity was cancelled before the request, it skips the call and resets the cancel flag through
 * clearCancelled.
 */
package com.pelrelin.account.register;

import android.content.Context;
import android.os.Message;
import android.util.Log;

import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;

import com.pelrelin.account.StringRes;
import com.pelrelin.account.api.ServerApi;

final class GetVerifyCodeTask extends Thread {

	private String phone = null;

    final RegisterFirstByPhone activity;

	public GetVerifyCodeTask(RegisterFirstByPhone register,String mobile) {
			activity = register;
		    this.phone= mobile;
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

				String result = ServerApi.getVerifyCode(phone);
				// the response carries the verification code, so it is not written to the log
				Log.e("RegisterByPhone", "getVerifyCode result received");
				if (result == null || result.length() == 0) {
					message.what = 1;
					message.obj = activity.getString(StringRes.networkError);
				} else {

                JSONObject json = new JSONObject(result);
				int res = json.getInt("result");
				String msg = json.getString("message");
				if (res == 0) {
					message.what = 0;
					message.obj = msg;
					activity.verifyCode = json.getString("verifyCode");
					activity.mobile = phone;
				} else {
					message.what = 1;
					message.obj = msg;
				}
				}

			} catch (IOException e) {
				e.printStackTrace();
			} catch (JSONException ex) {
				ex.printStackTrace();
			}
		} else {
			RegisterFirstByPhone.clearCancelled(activity, false);
		}
		// When active is false, the result is dropped instead of being delivered to the handler.
		if (activity.active) {
			activity.handler.sendMessage(message);
		}
	}

}
