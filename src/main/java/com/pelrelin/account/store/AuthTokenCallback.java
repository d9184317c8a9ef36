/*
 * An AccountManager callback for auth token requests that keeps the AccountHelper and AuthCallback
 * it was built with; run leaves the finished future untouched, so completion triggers nothing
 * here.
 */
package com.pelrelin.account.store;

import android.accounts.AccountManagerCallback;
import android.accounts.AccountManagerFuture;
import android.os.Bundle;

/**
 * Callback of AccountHelper.getAuthToken; the token is read from the future there, so nothing is
 * left to do here.
 */
final class AuthTokenCallback implements AccountManagerCallback<Bundle> {

    final AccountHelper helper;
    final AuthCallback callback;

    AuthTokenCallback(AccountHelper helper, AuthCallback callback) {
        this.helper = helper;
        this.callback = callback;
    }

    @Override
    public final void run(AccountManagerFuture<Bundle> future) {
    }
}
