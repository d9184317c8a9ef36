package com.pelrelin.app;

import android.accounts.AccountManagerCallback;
import android.accounts.AccountManagerFuture;

/**
 * Called when the splash screen has removed an invalid account; the handler then opens the login
 * screen.
 */
final class AccountRemoveCallback2 implements AccountManagerCallback<Boolean> {

	final SplashActivity activity;

	AccountRemoveCallback2(SplashActivity splashActivity) {
		activity = splashActivity;
	}

	@Override
	public final void run(AccountManagerFuture<Boolean> future) {
		activity.handler.sendEmptyMessage(450501);
	}
}
