/*
 * Forwards the end of an account removal to the settings screen as message 0x1 on its
 * updateHandler, reached through the creating dialog listener.
 */
package com.pelrelin.account.setting;

import android.accounts.AccountManagerCallback;
import android.accounts.AccountManagerFuture;

/**
 * Called when the account has been removed from the phone; the settings handler then opens the
 * login screen.
 */
final class RemoveAccountCallback implements AccountManagerCallback<Boolean> {

    final RemoveAccountDialogListener listener;

    RemoveAccountCallback(RemoveAccountDialogListener listener) {
        this.listener = listener;
    }

    @Override
    public final void run(AccountManagerFuture<Boolean> future) {
        // The future is not read, so success and failure send the same message.
        listener.setting.updateHandler.sendEmptyMessage(0x1);
    }
}
