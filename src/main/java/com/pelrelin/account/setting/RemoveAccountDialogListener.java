/*
 * Confirmation listener for removing the account; it acts only on the positive button and only
 * when the setting holds a non-null account.
 */
package com.pelrelin.account.setting;

import android.content.DialogInterface;

import com.pelrelin.account.custom.AccountPrefs;

final class RemoveAccountDialogListener implements DialogInterface.OnClickListener {

    final AccountSetting setting;

    RemoveAccountDialogListener(AccountSetting setting) {
        this.setting = setting;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        if (which == DialogInterface.BUTTON_POSITIVE) {
            if (this.setting.account != null) {
                AccountSetting.showWaitingDialog(this.setting);
                // Cached account data is cleared before removeAccount starts, so it is gone even
                // if the removal fails. RemoveAccountCallback receives this listener.
                AccountPrefs.clearAccount(this.setting.appContext);
                this.setting.accountManager.removeAccount(this.setting.account,
                        new RemoveAccountCallback(this), null);
            }
        }
    }
}
