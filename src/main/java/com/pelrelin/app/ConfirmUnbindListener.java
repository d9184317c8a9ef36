package com.pelrelin.app;

import android.content.DialogInterface;

/**
 * Confirm button of the unbind dialog. It starts the unbind through
 * CloudAccountManager.unbindAccount.
 */
final class ConfirmUnbindListener implements DialogInterface.OnClickListener {
    final CloudAccountManager manager;

    ConfirmUnbindListener(CloudAccountManager manager) {
        this.manager = manager;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        this.manager.unbindAccount();
    }
}
