/*
 * Click listener that closes the AccountSetting screen by calling finish on it when its view is
 * tapped.
 */
package com.pelrelin.account.setting;

import android.view.View;

final class AccountSettingFinishListener implements View.OnClickListener {

    final AccountSetting setting;

    AccountSettingFinishListener(AccountSetting setting) {
        this.setting = setting;
    }

    @Override
    public final void onClick(View view) {
        this.setting.finish();
    }
}
