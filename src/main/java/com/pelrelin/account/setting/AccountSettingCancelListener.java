/*
 * Cancel handler for AccountSetting's progress dialog: it dismisses the dialog and, when a refresh
 * thread exists, sets refreshing so AccountInfoLoader skips its request if it has not yet read the
 * flag.
 */
package com.pelrelin.account.setting;

import android.content.DialogInterface;

final class AccountSettingCancelListener implements DialogInterface.OnCancelListener {

    final AccountSetting setting;

    AccountSettingCancelListener(AccountSetting setting) {
        this.setting = setting;
    }

    @Override
    public final void onCancel(DialogInterface dialog) {
        this.setting.progressDialog.dismiss();
        if (this.setting.refreshThread != null) {
            this.setting.refreshing = true;
            AccountSetting.clearRefreshThread(this.setting, null);
        }
    }
}
