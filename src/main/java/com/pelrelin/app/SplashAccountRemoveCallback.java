/*
 * Account-removal callback that posts one fixed message code to the splash handler.
 */
package com.pelrelin.app;

import android.accounts.AccountManagerCallback;
import android.accounts.AccountManagerFuture;

/**
 * Called when the splash screen has removed an invalid account; the handler then opens the login
 * screen.
 */
final class SplashAccountRemoveCallback implements AccountManagerCallback<Boolean> {

	final SplashActivity activity;

	SplashAccountRemoveCallback(SplashActivity splashActivity) {
		activity = splashActivity;
	}

	@Override
	public final void run(AccountManagerFuture<Boolean> future) {
		// The future is never read, so the message goes out whether or not the removal succeeded.
		activity.handler.sendEmptyMessage(450501);
	}
}
