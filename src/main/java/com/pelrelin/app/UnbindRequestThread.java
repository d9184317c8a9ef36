/*
 * Worker thread that sends the unbind request with the account, password, verification code and
 * token, then parses the JSON reply. It posts 100552 on success or 100553 on failure to the unbind
 * screen's handler. The progress dialog is dismissed and cleared before the post. cancel() sets a
 * flag and interrupts the thread; once the flag is set, no message is posted.
 */
package com.pelrelin.app;

import android.content.Context;
import android.os.Message;
import android.util.Log;

import com.pelrelin.account.api.ServerApi;

import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;

// Unbind请求线程
final class UnbindRequestThread extends Thread {

	final UnBindBox box;
	private String account;
	private String password;
	private String verifyCode;
	private String token;
	private boolean cancelled;

	/**
	 * Arguments, in order: account, password, verification code, token.
	 */
	public UnbindRequestThread(UnBindBox unbindbox, String s, String s1,
			String s2, String s3) {
		box = unbindbox;
		account = null;
		password = null;
		verifyCode = null;
		token = null;
		cancelled = false;
		account = s;
		password = s1;
		verifyCode = s2;
		token = s3;
		cancelled = false;
	}

	public final void cancel() {
		cancelled = true;
		interrupt();
	}

	@Override
	public final void run() {
		Message message;
		JSONObject lJSONObject;
		int lResultCode;
		String resultMessage;
		message = new Message();
		try {
			lResultCode = 0;
			resultMessage = null;
			Context lContext = box.context;
			String unbindResult = ServerApi.unbindBox(account, password, verifyCode,
					token);
			Log.e("UnBindBox", String.valueOf(unbindResult));
			// A cancel during the request returns here, before the progress dialog is touched and
			// without posting anything.
			if (cancelled) {
				return;
			}
			// A null or empty reply is reported as a server error.
			if (unbindResult == null || unbindResult.length() == 0) {
				message.what = 100553;
				message.obj = box.getString(R.string.server_error);
			} else {
			lJSONObject = new JSONObject(unbindResult);
			lResultCode = lJSONObject.getInt("result");
			// getString throws when the message key is missing, which makes the JSON path report
			// 100553 with no text.
			resultMessage = lJSONObject.getString("message");
			// Result 0 is success. Result 9 is shown as a wrong password, using the local string
			// instead of the server's message. Any other code shows the server's message.
			if (lResultCode == 0) {
				message.what = 100552;
				message.obj = resultMessage;
			} else if (lResultCode == 9) {
				message.what = 100553;
				message.obj = box.context
						.getString(R.string.unbind_password_wrong);
			} else {
				message.what = 100553;
				message.obj = resultMessage;
			}
			}
		} catch (IOException lIOException) {
			// I/O and JSON failures post 100553 with obj null, so the handler shows its default
			// failure text.
			lIOException.printStackTrace();
			message.what = 100553;
		} catch (JSONException lJSONException) {
			lJSONException.printStackTrace();
			message.what = 100553;
		}
		// Reached for every outcome except the early cancel return, including failures.
		if (box.progressDialog != null) {
			box.progressDialog.dismiss();
			box.progressDialog = null;
		}
		// A cancel that arrives after the reply was parsed still suppresses the message.
		if (!cancelled) {
			box.handler.sendMessage(message);
		}
	}
}
