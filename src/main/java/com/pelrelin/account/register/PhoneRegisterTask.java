/*
 * Sends a phone-and-password registration to the server on a background thread and reports the
 * outcome through the registering screen's handler. If the screen's cancelled flag is already set,
 * no request is made: clearCancelled is called and the message goes out with what left at 0.
 * Otherwise a reply whose result is 0 yields what 10, and anything else yields what 1 with an
 * error text.
 */
package com.pelrelin.account.register;

import android.os.Message;
import android.util.Log;

import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;

import com.pelrelin.account.StringRes;
import com.pelrelin.account.api.ServerApi;

final class PhoneRegisterTask extends Thread {

	private String password;
	private String phone;

    RegisterFirstByPhone activity;

	PhoneRegisterTask(RegisterFirstByPhone activity, String phone, String password) {
		this.activity = activity;
		this.phone = phone;
		this.password = password;
	}

	@Override
	public final void run() {
		Message message = new Message();
		if (activity.cancelled) {
			RegisterFirstByPhone.clearCancelled(activity, false);
		} else {
			try {
				String result = ServerApi.registerByPhone(activity.context, phone, password);
				Log.e("RegisterByPhone", String.valueOf(result));
				// A null or empty reply is reported like a failed connection.
				if (result == null || result.length() == 0) {
					message.what = 1;
					message.obj = activity.getString(StringRes.networkError);
				} else {

                JSONObject json = new JSONObject(result);
				// A missing key throws JSONException, which falls to the network-error branch
				// below.
				int res = json.getInt("result");
				String msg = json.getString("message");
				if (res == 0) {
					message.what = 10;
				} else {
					message.what = 1;
					message.obj = msg;
				}
				}

			} catch (IOException e) {
				e.printStackTrace();
				message.what = 1;
				message.obj = activity.getString(StringRes.networkError);
			} catch (JSONException ex) {
				ex.printStackTrace();
				message.what = 1;
				message.obj = activity.getString(StringRes.networkError);
			}
		}
		// Reached after both the cancelled and the request branches.
		activity.progressDialog.dismiss();
		activity.handler.sendMessage(message);
	}

}
