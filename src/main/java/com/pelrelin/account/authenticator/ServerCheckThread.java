/*
 * Background thread that repeats the account request with the activity's username and hashed
 * password. It reports exactly one text back to the activity as message 5. The message is obtained
 * before the request so the finally block can always send it.
 */
package com.pelrelin.account.authenticator;

import android.content.Context;
import android.os.Message;

import org.json.JSONObject;

import com.pelrelin.account.StringRes;
import com.pelrelin.account.api.ServerApi;

final class ServerCheckThread extends Thread {
	final RetryDialogListener retryListener;
	
	ServerCheckThread(RetryDialogListener retryListener) {
		this.retryListener = retryListener;
	}

	public final void run() {
		String res = null;
		Message msg = retryListener.activity.handler.obtainMessage(5);
		try {
			Context context = retryListener.activity.context;
			String response = ServerApi.retryAccountRequest(retryListener.activity.username, retryListener.activity.password);
			// 0 gives the success text and 59 the server-updating text. A null or empty response,
			// any other result code, and any exception all give the same request-failed text.
			if(response == null||response.length() == 0) {
				res = retryListener.activity.getString(StringRes.requestFailed);
			} else {
				JSONObject json = new JSONObject(response);
				int errorCode = json.getInt("result");
				if(errorCode == 0) {
					res = retryListener.activity.getString(StringRes.requestSucceeded);
				} else if(errorCode == 59) {
					res = retryListener.activity.getString(StringRes.serverUpdating);
				} else {
					res = retryListener.activity.getString(StringRes.requestFailed);
				}
			}
		} catch(Exception ex) {
			res = retryListener.activity.getString(StringRes.requestFailed);
		} finally {
			// Sending from finally means handleUiMessage gets a reply even when the request
			// throws.
			msg.obj = res;
			retryListener.activity.handler.sendMessage(msg);	
		}
	}
}
