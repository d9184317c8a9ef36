/*
 * Performs the network login on a background thread and reports the result to Login through
 * numbered handler messages. Each attempt clears remoteQuestion, calls HttpRequest.login, and maps
 * any caught exception to an error text; an empty text means success. Failures send message 2 and
 * then 1, 3 or 5. On success the thread stores the account in the login_info preferences, creates
 * default DataStore settings for a first-time user, and sends 2 then 4.
 */
package com.pelrelin.app;

import android.content.Context;
import android.content.SharedPreferences;

import com.pelrelin.app.connection.ApiException;
import com.pelrelin.app.connection.HttpRequest;

import java.io.UnsupportedEncodingException;

import org.apache.http.HttpException;
import org.json.JSONException;

import share.system.DataStore;
import share.system.Logger;
import share.system.ShareSystemInfo;

final class LoginThread extends Thread {
	private boolean stop = false;
	private boolean saveAccount = false;
	private String user = null;
	private String password = null;
	final Login login;

	public LoginThread(final Login login,final String user, final String password) {
		super();
		this.login = login;
		this.user = user;
		this.password = password;
	}

	/**
	 * The argument is ignored. The flag is read only after an HTTP attempt returns or a retry
	 * sleep is interrupted, so a request already in flight still completes.
	 */
	public final void cancel(boolean b) {
		stop = true;
	}

	public final void setSaveAccount(final boolean saveAccount) {
		this.saveAccount = saveAccount;
	}

	@Override
	public final void run() {

		// i counts HTTP retries; with i < 3 there are at most four attempts, spaced 3 seconds
		// apart, before the failure is reported.
		int i = 0;

		while (true) {
			try {
				login.remoteQuestion = "";
				HttpRequest.login(login.context, user, password);
			} catch (final HttpException e) {
				login.remoteQuestion = login.getString(R.string.alt_httpException);
			} catch (final ApiException e) {
				login.remoteQuestion = e.getMessage();
			} catch (final JSONException e) {
				login.remoteQuestion = login.getString(R.string.alt_not_found);
			} catch (final UnsupportedEncodingException e) {
				login.remoteQuestion = login
						.getString(R.string.alt_unsupportedencodingexception);
			}

			if (stop)
				return;

			if (login.remoteQuestion.length() > 0) {
				Logger.log(Login.class, "login failed");
				// The 7-character "remote+" prefix is stripped and the rest stays in
				// remoteQuestion before messages 2 and 3 are sent.
				if (login.remoteQuestion.startsWith("remote+")) {
					login.remoteQuestion = login.remoteQuestion
							.substring(7);
					login.sendHandlerMessage(2, null);
					login.sendHandlerMessage(3, null);
					return;
				}
				if (login.remoteQuestion
						.equals(login
								.getString(R.string.error_server_email_not_verifyed))) {
					login.sendHandlerMessage(2, null);
					login.sendHandlerMessage(5, null);
					return;
				}
				if (login.remoteQuestion.compareTo(login
						.getString(R.string.alt_httpException)) == 0
						&& i < 3) {
					i++;
					try {
						Thread.sleep(3000L);
						continue;
					} catch (final InterruptedException e) {
						e.printStackTrace();
						if (stop)
							return;
						continue;
					}
				} else {
					login.sendHandlerMessage(2, null);
					login.sendHandlerMessage(1, null);
					return;
				}
			}

			Logger.log(Login.class, "login success");
			final SharedPreferences sh = login.getSharedPreferences(
					"login_info", Context.MODE_PRIVATE);
			sh.edit().putString("user", user).commit();
			if (saveAccount) {
				sh.edit().putString("password", password).putBoolean("save", true).commit();
			} else {
				sh.edit().remove("password").putBoolean("save", false).commit();
			}

			DataStore.load(login.context);
			final ShareSystemInfo shareSystemInfo = DataStore.find(
					login.context, user);
			if (shareSystemInfo == null) {
				login.setRemoteAnswered(true);
				final ShareSystemInfo s = new ShareSystemInfo(user);
				s.cameraUpload = false;
				s.uploadMode = 0;
				DataStore.save(login.context, s);
			}

			login.sendHandlerMessage(2, null);
			login.sendHandlerMessage(4, null);

			break;
		}

	}
}
