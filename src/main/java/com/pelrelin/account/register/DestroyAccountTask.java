/*
 * Background thread that asks the server to destroy an account with the given username and
 * password, then reports to the activity's handler. It first copies the stored account uid into
 * activity.tempString and skips the request when activity.flag is set. On a result of 0 it clears
 * the saved account prefs. Afterward it resets flag, dismisses the progress dialog and always
 * sends exactly one message: what 0 with the server message, or what 1 with that message or the
 * network-error string.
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
import com.pelrelin.account.custom.AccountPrefs;
import com.pelrelin.account.store.AccountHelper;

final class DestroyAccountTask extends Thread {

	private String username = null;
	private String password = null;

    final DestroyAccount activity;

	public DestroyAccountTask(DestroyAccount destroyAccount,String username, String pwd) {
		activity = destroyAccount;
	    this.username= username;
	    this.password = pwd;
	}

	@Override
	public final void run() {

		AccountHelper accountHelper = AccountHelper.getInstance(activity.context);
		activity.tempString = accountHelper.getAccountUid();
		Message message = new Message();
		// Failure unless the request below succeeds (also when cancelled or on an exception).
		message.what = 1;
		message.obj = activity.getString(StringRes.networkError);
		// DestroyAccountCancelListener sets flag when the dialog is cancelled before this point.
		if (!activity.flag) {
			try {
				
				Context context = activity.context;

				String result = ServerApi.destroyAccount(username, password);
				if (result == null || result.length() == 0) {
					message.what = 1;
					message.obj = activity.getString(StringRes.networkError);
				} else {
				Log.e("DestroyAccount", result);

                JSONObject json = new JSONObject(result);
				int res = json.getInt("result");
				String msg = json.getString("message");
				if (res == 0) {
					message.what = 0;
					message.obj = msg;
					AccountPrefs.clearAccount(activity.context);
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
		}
		activity.flag = false;
		if (activity.progressDialog != null) {
			activity.progressDialog.dismiss();
			activity.progressDialog = null;
		}
		activity.handler.sendMessage(message);
	}

}
