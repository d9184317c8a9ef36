/*
 * Runs the box activation request off the UI thread and reports the outcome to the given handler
 * as one Message. what 0 carries the server's own message on success, and what 1 carries an error
 * text. If the activity's cancelled flag is already set when run starts, the thread clears it and
 * sends nothing.
 */
package com.pelrelin.app;

import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;

import com.pelrelin.account.api.ServerApi;
import com.pelrelin.account.store.AccountHelper;
import com.pelrelin.account.store.AuthCallback;

import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;

final class BarCodeActivationThread extends Thread {
	private String account = null;
	private String activationCode = null;
	final ActivationSecondByBarCode activity;
	private String boxId = null;
	private Handler handler = null;

	public BarCodeActivationThread(
			ActivationSecondByBarCode activity,
			String account, String activationCode, String boxId,
			Handler handler) {
		this.activity = activity;
		this.account = account;
		this.activationCode = activationCode;
		this.boxId = boxId;
		this.handler = handler;

	}

	@Override
	public final void run() {
		{
			Message msg = new Message();
			// When the activation was cancelled, the flag is cleared and no message is sent.
			if (!activity.cancelled) {
				try {
					// An empty or null activation code is replaced by the account store's auth
					// token, fetched with a null callback.
					if (TextUtils.isEmpty(activationCode)) {
						activationCode = AccountHelper.getInstance(activity.context)
								.getAuthToken((AuthCallback) null);
					}
					String json = ServerApi.activateBox(
									account, activationCode, boxId);
					Log.e("ActivationSecondByBarCode", json);
					// A null or empty reply maps to what 1 with the generic server-error string.
					if (json == null || json.length() == 0) {
						msg.what = 1;
						msg.obj = activity
								.getString(R.string.account_server_error);
					} else {
						JSONObject jsonObject = new JSONObject(json);
						// getInt and getString throw JSONException when a key is missing, which
						// lands in the JSON catch below.
						int result = jsonObject.getInt("result");
						String message = jsonObject.getString("message");
						// Only result 0 counts as success; any other value forwards the server's
						// message with what 1.
						if (result == 0) {
							msg.what = 0;
							msg.obj = message;

						} else {
							msg.what = 1;
							msg.obj = message;
						}
					}
				} catch (IOException e) {
					// Network and parse failures both report the same activation-failure text with
					// what 1.
					e.printStackTrace();
					msg.what = 1;
					msg.obj = activity
							.getString(R.string.activation_box_fail_message);
				} catch (JSONException e) {
					e.printStackTrace();
					msg.what = 1;
					msg.obj = activity
							.getString(R.string.activation_box_fail_message);
				}
			} else {
				// Resetting the flag means one cancel suppresses only this run, not later
				// attempts.
				activity.cancelled = false;
				return;
			}
			// Reached on every non-cancelled path, so the handler always gets exactly one message.
			this.handler.sendMessage(msg);
		}
	}
}
