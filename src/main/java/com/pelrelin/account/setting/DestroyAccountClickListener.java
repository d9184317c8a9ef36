/*
 * Click handler that opens DestroyAccount with the account uid and the mail and mobile values
 * cached in AccountPrefs, under the extra keys username, mail and mobile.
 */
package com.pelrelin.account.setting;

import android.content.Intent;
import android.view.View;

import com.pelrelin.account.custom.AccountPrefs;
import com.pelrelin.account.register.DestroyAccount;
import com.pelrelin.account.store.AccountHelper;

final class DestroyAccountClickListener implements View.OnClickListener {

    final AccountSetting setting;

    DestroyAccountClickListener(AccountSetting setting) {
        this.setting = setting;
    }

    @Override
    public final void onClick(View view) {
        String username =
            AccountHelper.getInstance(this.setting.appContext)
                    .getAccountUid();
        String mail =
            AccountPrefs.getValue(this.setting.appContext, username,
                    "mail");
        String mobile =
            AccountPrefs.getValue(this.setting.appContext, username,
                    "mobile");
        // destroy account
        Intent foo = new Intent();
        // Values are passed exactly as read, so a missing cached field goes through as a null
        // extra rather than being left out.
        foo.putExtra("mail", mail);
        foo.putExtra("username", username);
        foo.putExtra("mobile", mobile);
        foo.setClass(this.setting.appContext, DestroyAccount.class);
        this.setting.appContext.startActivity(foo);
    }
}
