/*
 * Main-thread receiver for AccountSetting's result codes. It overrides dispatchMessage, so each
 * message goes straight to this switch, and every handled case checks progressDialog for null
 * before using it.
 */
package com.pelrelin.account.setting;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;

// Message codes:
// 0x3: Sync Success
// 0x4: Sync Failed
final class AccountSettingHandler extends Handler {

    final AccountSetting setting;

    AccountSettingHandler(AccountSetting setting) {
        this.setting = setting;
    }

    @Override
    public final void dispatchMessage(Message msg) {
        switch (msg.what) {
            case 0x1: {
                if (this.setting.progressDialog != null) {
                    this.setting.progressDialog.dismiss();
                }
                Intent intent = new Intent();
                // Code 0x1 opens the login screen of another package by class name. It then
                // finishes this screen so it does not stay open behind the login screen.
                intent.setClassName("com.pelrelin.app",
                        "com.pelrelin.app.LoginActivity");
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                this.setting.appContext.startActivity(intent);
                this.setting.finish();
                break;
            }
            case 0x3: {
                if (this.setting.progressDialog != null) {
                    // On 0x3 the screen is redrawn from the fields AccountInfoLoader just wrote,
                    // and only when a progress dialog exists.
                    this.setting.refreshUserInfo2();
                    this.setting.progressDialog.dismiss();
                }
                break;
            }
            // 0x2 and 0x4 only close the dialog; any other code, such as the 0 sent by a skipped
            // load, falls through the switch.
            case 0x2:
            case 0x4: {
                if (this.setting.progressDialog != null) {
                    this.setting.progressDialog.dismiss();
                }
                break;
            }
        }
    }
}
