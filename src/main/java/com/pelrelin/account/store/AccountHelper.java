/*
 * Wraps AccountManager for the app's single account type. A lazily created process-wide instance
 * bound to the application context serves every caller. Each getter looks the account up afresh
 * through getAccount, which takes the first account of the type or null. So every method returns
 * null, false or does nothing when no account exists. getAuthToken blocks until AccountManager
 * answers.
 */
package com.pelrelin.account.store;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.accounts.AccountManagerFuture;
import android.accounts.AuthenticatorException;
import android.accounts.OperationCanceledException;
import android.content.Context;
import android.os.Bundle;

import java.io.IOException;

/**
 * 
 * 账户操作帮助类
 * 
 */
public final class AccountHelper {
	/**
	 * Created by the first getInstance call and shared by every later caller whatever context they
	 * pass.
	 */
	private static AccountHelper instance;
	private AccountManager accountManager;

	private AccountHelper(Context context) {
		this.accountManager = AccountManager.get(context);
	}

	public static AccountHelper getInstance(Context context) {
		if (instance == null)
			instance = new AccountHelper(context.getApplicationContext());
		return instance;
	}

	/**
	 * 获取账户，无账户返回null
	 */
	public final Account getAccount() {
		Account[] accounts = accountManager
				.getAccountsByType("com.pelrelin.android.account");
		// With several accounts of this type only the first returned is ever used.
		if (accounts.length > 0) {
			return accounts[0];
		} else {
			return null;
		}
	}

	/**
	 * 获取认证令牌--密码
	 */
	public final String getAuthToken(AuthCallback callback) {
		String authToken = null;
		if (getAccount() != null) {
			AccountManagerFuture<Bundle> result = accountManager.getAuthToken(
					getAccount(),
					"com.pelrelin.android.authtoken", false,
					new AuthTokenCallback(this, null), null);

			try {
				// getResult blocks until the authenticator answers, so callers must be off the
				// main thread, as LoginTask is.
				Bundle bundle = result.getResult();
				authToken = bundle
						.getString(AccountManager.KEY_AUTHTOKEN);
			} catch (OperationCanceledException e) {
				e.printStackTrace();
			} catch (AuthenticatorException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		return authToken;
	}

	/**
	 * 保存密码
	 */
	public final void savePassword(String password) {
		// Does nothing when no account exists.
		Account account = getAccount();
		if (account != null)
			accountManager.setPassword(account, password);
	}

	public final boolean hasAccount() {
		return getAccount() != null;
	}

	/**
	 * True only when the user data is exactly the string "true"; a missing value or "TRUE" gives
	 * false.
	 */
	public final boolean isCameraUploadEnabled() {
		Account account = getAccount();
		return account != null
				&& "true".equals(accountManager.getUserData(account,
						"camera_upload"));
	}

	public final String getAccountName() {
		Account account = getAccount();

		if (account != null) {
			return account.name;
		} else {
			return null;
		}
	}

	/**
	 * 获取account uid
	 */
	public final String getAccountUid() {
		Account account = getAccount();

		if (account != null) {
			// Null if the account exists but has no "account_uid" user data.
			return accountManager.getUserData(account,
					"account_uid");
		} else {
			return null;
		}
	}
}
