/*
 * Runs a login on a background thread and hands the resulting auth token back to
 * AuthenticatorActivity. doInBackground calls authenticate, which may first fill an empty password
 * from the stored account. It then sends the credentials to ServerApi.login and parses the reply.
 * onPostExecute or onCancelled then reports to the activity on the UI thread. The task reads and
 * writes the activity's username, password and handler fields directly, so the activity must set
 * them before execute.
 */
package com.pelrelin.account.authenticator;

import android.os.AsyncTask;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;

import com.pelrelin.account.StringRes;
import com.pelrelin.account.api.ServerApi;
import com.pelrelin.account.store.AccountHelper;

/*
 * The actual task to do the login
 */
public final class LoginTask extends AsyncTask {
	final AuthenticatorActivity activity;

	public LoginTask(AuthenticatorActivity activity) {
		super();
		this.activity = activity;
	}

	/**
	 * 后台进行登录
	 */
	private String authenticate() {
		// Stays null if the request or the parsing throws, and that null is what onPostExecute
		// passes on.
		String authtoken = null;

		// 自动登录---密码为空时从账户中读取
		if (activity.fromIntroduce) {
			if (TextUtils.isEmpty(activity.password)
					&& !TextUtils.isEmpty(activity.username)) {
				AccountHelper helper = AccountHelper.getInstance(activity);
				// The lookup blocks on the AccountManager result, which is why it runs here in
				// doInBackground and not on the UI thread.
				activity.password = helper.getAuthToken(null);
				if (!TextUtils.isEmpty(activity.password)) {
					// 已取得密码，通知界面
					activity.handler.sendEmptyMessage(9);
				}
			}
		}

		try {
			String username = activity.username;
			String encrypted_passwd = activity.password;
			String json = ServerApi.login(username, encrypted_passwd);
			if (TextUtils.isEmpty(json)) {
				Message msg = new Message();
				msg.what = 7;
				msg.obj = activity.getString(StringRes.loginFailed);
				activity.handler.sendMessage(msg);
			}
			// The token comes only from parseLoginResult; the empty-reply branch above just posts
			// a failure notice first.
			authtoken = AuthenticatorActivity.parseLoginResult(activity, json);
		} catch (Exception e) {
			Log.e("AuthenticatorActivity",
					"UserLoginTask.doInBackground: failed to authenticate");
			Log.e("AuthenticatorActivity", e.toString());
		}

		// 返回authToken
		return authtoken;
	}

	@Override
	protected final Object doInBackground(Object[] params) {
		return authenticate();
	}

	@Override
	protected final void onCancelled() {
		activity.onAuthenticationCancel2();
	}

	@Override
	protected final void onPostExecute(final Object state) {
		// The cast holds because doInBackground only ever returns authenticate's String or null.
		activity.onAuthenticationResult2((String) state);
	}
}
