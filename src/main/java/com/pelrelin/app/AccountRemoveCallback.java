/*
 * Forwards the end of the settings screen's account removal as message 8201 on its uiHandler; the
 * future is not read, so the message goes out whatever the outcome.
 */
package com.pelrelin.app;

import android.accounts.AccountManagerCallback;
import android.accounts.AccountManagerFuture;

/**
 * Called when the settings screen has removed the account; the handler then opens the login screen.
 */
final class AccountRemoveCallback implements AccountManagerCallback<Boolean> {

	final SettingActivity activity;

	AccountRemoveCallback(SettingActivity settingActivity) {
		activity = settingActivity;
	}

	@Override
	public final void run(AccountManagerFuture<Boolean> future) {
		activity.uiHandler.sendEmptyMessage(8201);
	}
}
