/*
 * Reads and writes string values in private SharedPreferences files chosen by the caller, and
 * wipes the signed-in account's files.
 */
package com.pelrelin.account.custom;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.content.Context;
import android.content.SharedPreferences;

import java.util.Map;

/**
 * String values kept per account: the preferences file is named by the account uid, or
 * "user_info" for what the sign-in screen fills in. A missing value reads as null.
 */
public final class AccountPrefs {
	public static String getValue(Context context, String file, String key) {
		// A file or key that was never written yields null.
		return context.getSharedPreferences(file, Context.MODE_PRIVATE).getString(key, null);
	}

	public static void putValue(Context context, String file, String key, String value) {
		// commit writes synchronously on the calling thread, so the value is stored when this
		// returns.
		context.getSharedPreferences(file, Context.MODE_PRIVATE).edit().putString(key, value)
				.commit();
	}

	public static void saveUserInfo(Context context, String file, Map<String, String> values) {
		SharedPreferences.Editor editor = context.getSharedPreferences(file, Context.MODE_PRIVATE)
				.edit();
		// All entries go through one editor and one commit, so the map is saved together; a null
		// value removes its key.
		for (Map.Entry<String, String> entry : values.entrySet()) {
			editor.putString(entry.getKey(), entry.getValue());
		}
		editor.commit();
	}

	/** Wipes the values of the signed-in account and the sign-in screen's "user_info". */
	public static void clearAccount(Context context) {
		AccountManager accountManager = AccountManager.get(context);
		Account[] accounts = accountManager.getAccountsByType("com.pelrelin.android.account");
		// Only the first account of this type is read; with no account, or no uid on it, only
		// "user_info" is cleared.
		if (accounts.length > 0) {
			String uid = accountManager.getUserData(accounts[0], "account_uid");
			if (uid != null) {
				context.getSharedPreferences(uid, Context.MODE_PRIVATE).edit().clear().commit();
			}
		}
		context.getSharedPreferences("user_info", Context.MODE_PRIVATE).edit().clear().commit();
	}
}
