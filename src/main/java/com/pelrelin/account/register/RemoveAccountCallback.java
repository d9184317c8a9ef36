/*
 * Turns the AccountManager's removal callback into message 5 on the destroy screen's handler,
 * reached through the confirm listener that created this callback.
 */
package com.pelrelin.account.register;

import android.accounts.AccountManagerCallback;
import android.accounts.AccountManagerFuture;

/**
 * Called when the destroyed account has been removed from the phone; the handler then opens the
 * login screen and closes the account screens.
 */
final class RemoveAccountCallback implements AccountManagerCallback<Boolean> {

    final DestroyAccountConfirmListener listener;

    RemoveAccountCallback(DestroyAccountConfirmListener listener) {
        this.listener = listener;
    }

    @Override
    public final void run(AccountManagerFuture<Boolean> future) {
        // The future is not read, so 5 is sent whatever the outcome.
        listener.activity.handler.sendEmptyMessage(5);
    }
}
