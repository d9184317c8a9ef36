/*
 * Holds the session in two static fields shared by all instances: a flag saying whether a token
 * must be sent, and the token itself. Instances read the token from the first account of the app's
 * account type through AccountManager and store it in the static field, so getToken returns what
 * the last read found. refreshSession sets the flag and then reads the token; clearLoginState
 * drops only the token, while clearSession also clears the flag.
 */
package com.pelrelin.common;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.content.Context;
import android.text.TextUtils;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

/**
 * The token session with the box. Boxes from firmware 2.3 on want token_id and client_id on every
 * request (refreshSession); older ones work with the cookie alone (clearSession). The token is the
 * account's auth token, which the account screens keep as the password of the Android account.
 */
public final class LoginHelper {
	/**
	 * Static, so the state outlives any single instance or screen for the life of the process.
	 */
	private static boolean loggedIn = false;
	private static String token = null;
	private final Context context;

	public LoginHelper(Context context) {
		this.context = context;
	}

	/** True while the box wants a token on each request. */
	public static boolean isLoggedIn() {
		return loggedIn;
	}

	/** The token in use, or null before one is read or after the box refused it. */
	public static String getToken() {
		return token;
	}

	/** Drops the token the box refused (errors 1028/1029); the next request reads it again. */
	public static void clearLoginState() {
		token = null;
	}

	/** Old firmware, or the account is gone: no token session. */
	public static void clearSession() {
		loggedIn = false;
		token = null;
	}

	/** Reads the token of the signed-in account and keeps it; null when there is none. */
	public String getStoredToken() {
		AccountManager accountManager = AccountManager.get(context);
		Account[] accounts = accountManager.getAccountsByType("com.pelrelin.android.account");
		// Only the first account of the type is read; with no account, the token becomes null.
		token = accounts.length > 0 ? accountManager.getPassword(accounts[0]) : null;
		return token;
	}

	/** The stored token, encoded for a URL query. */
	public String fetchToken() throws UnsupportedEncodingException {
		String stored = getStoredToken();
		// A null or empty token is returned as it is; any other token is URL-encoded, so a '+' in
		// it becomes "%2B".
		return TextUtils.isEmpty(stored) ? stored : URLEncoder.encode(stored, "UTF-8");
	}

	/** New firmware: starts the token session; fails when the account has no token. */
	public void refreshSession() {
		// The flag is set before the read, so it stays true even when the exception is thrown.
		loggedIn = true;
		if (TextUtils.isEmpty(getStoredToken())) {
			throw new ServerException("No account token for the box session");
		}
	}
}
