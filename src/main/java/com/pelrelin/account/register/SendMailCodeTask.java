/*
 * Background thread that asks the server to mail a code to an address and reports through the
 * supplied callback Handler. Success posts 12000 with the mail-sent text. Failures post 12001:
 * server result 59 carries the too-frequent text, and other errors carry the server message.
 * cancel() sets a flag and interrupts. The flag is checked before the request, after it returns
 * and before posting, so a cancelled task posts nothing.
 */
package com.pelrelin.account.register;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;

import com.pelrelin.account.StringRes;
import com.pelrelin.account.api.ServerApi;

final class SendMailCodeTask extends Thread {

	private String mail = null;
	private Handler callback;
	private boolean cancelled;

    final ForgetPasswordByMail activity;

	public SendMailCodeTask(ForgetPasswordByMail forgetPasswordByMail,String mail, Handler callback) {
			activity = forgetPasswordByMail;
		    this.mail = mail;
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
				Context context = activity.context;

				String result = ServerApi.sendMailCode(mail);
				Log.e("ForgetPasswordByMail", String.valueOf(result));
				if (cancelled) {
					return;
				}
				if (result == null || result.length() == 0) {
					// Here and in the catch blocks, the failure carries a string resource id in
					// arg1 and leaves obj null, instead of putting text in obj.
					message.what = 12001;
					message.arg1 = StringRes.networkError;
					callback.sendMessage(message);
					return;
				}

                JSONObject json = new JSONObject(result);
				int res = json.getInt("result");
				String msg = json.getString("message");
				if (res == 0) {
					message.what = 12000;
					message.obj = activity.getString(StringRes.mailSent);
				} else if (res == 59) {

					message.what = 12001;
					message.obj = activity.getString(StringRes.tooFrequent);
				} else {
					message.what = 12001;
					message.obj = msg;
				}

			} catch (IOException e) {
				e.printStackTrace();
				message.what = 12001;
				message.arg1 = StringRes.requestFailed;
			} catch (JSONException ex) {
				message.what = 12001;
				message.arg1 = StringRes.requestFailed;
				ex.printStackTrace();
			}
			if (!cancelled) {
				callback.sendMessage(message);
			}

		}

	}

}
