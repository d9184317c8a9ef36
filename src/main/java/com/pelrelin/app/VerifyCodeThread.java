/*
 * Worker thread that asks the server to send an unbind verification code. It fetches the auth
 * token and calls requestVerifyCode with the account and token. It then posts 100550 on success or
 * 100551 on failure to the unbind screen's handler, which starts the resend countdown on success.
 * cancel() sets a flag and interrupts the thread, and a cancelled run posts nothing.
 */
package com.pelrelin.app;

import android.content.Context;
import android.os.Message;
import android.util.Log;

import com.pelrelin.account.api.ServerApi;
import com.pelrelin.account.store.AccountHelper;
import com.pelrelin.account.store.AuthCallback;

import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;

//获取验证码线程
final class VerifyCodeThread extends Thread {

	final UnBindBox box;
	private String account;
	private String secret;
	private boolean cancelled;

	public VerifyCodeThread(UnBindBox unbindbox, String s, String s1) {
		box = unbindbox;
		account = null;
		secret = null;
		account = s;
		secret = s1;
		cancelled = false;
	}

	public final void cancel() {
		cancelled = true;
		interrupt();
	}

	@Override
	public final void run() {
		String token;
		// The token is fetched first, so a cancel during this fetch skips the server request
		// entirely.
		token = AccountHelper.getInstance(box.context).getAuthToken((AuthCallback) null);
		if (!cancelled) {
			Message message;
			JSONObject lJSONObject;
			int lResultCode;
			String resultMessage;
			message = new Message();
			try {
				lResultCode = 0;
				resultMessage = null;
				Context lContext = box.context;
				String verifyCodeResult = ServerApi.requestVerifyCode(account, token);
				Log.e("UnBindBox", String.valueOf(verifyCodeResult));
				// A cancel during the request drops the reply.
				if (cancelled) {
					return;
				}
				// An empty reply posts the server-error text and returns at once.
				if (verifyCodeResult == null || verifyCodeResult.length() == 0) {
					message.what = 100551;
					message.obj = box.getString(R.string.server_error);
					box.handler.sendMessage(message);
					return;
				}
				lJSONObject = new JSONObject(verifyCodeResult);
				lResultCode = lJSONObject.getInt("result");
				// A missing message key throws here, so the failure is posted with obj null.
				resultMessage = lJSONObject.getString("message");
				// Result 0 is success. Result 59 maps to a local prompt string instead of the
				// server's message. Any other code shows the server's message.
				if (lResultCode == 0) {
					message.what = 100550;
					message.obj = resultMessage;
				} else if (lResultCode == 59) {
					message.what = 100551;
					message.obj = box
							.getString(R.string.unbind_unbind_box_internal_prompt);
				} else {
					message.what = 100551;
					message.obj = resultMessage;
				}
			} catch (IOException lIOException) {
				// obj stays null, so UnBindHandler falls back to its default failure text.
				message.what = 100551;
				lIOException.printStackTrace();
			} catch (JSONException lJSONException) {
				message.what = 100551;
				lJSONException.printStackTrace();
			}
			if (!cancelled) {
				box.handler.sendMessage(message);
			}
		}
	}
}
