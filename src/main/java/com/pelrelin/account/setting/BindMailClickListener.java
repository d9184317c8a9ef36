/*
 * Click handler for the mail row of AccountSetting. With no cached mail, or a mail that is not
 * verified, it opens BindByMail. Otherwise it asks to unbind through
 * AccountSetting.showConfirmDialog, and each path logs an analytics event first.
 */
package com.pelrelin.account.setting;

import android.content.Intent;
import android.view.View;

import com.pelrelin.account.bind.BindByMail;
import com.pelrelin.account.custom.AccountPrefs;
import com.pelrelin.account.store.AccountHelper;
import com.umeng.analytics.MobclickAgent;

final class BindMailClickListener implements View.OnClickListener {

    final AccountSetting setting;

    BindMailClickListener(AccountSetting setting) {
        this.setting = setting;
    }

    @Override
    public final void onClick(View view) {
        String id =
            AccountHelper.getInstance(this.setting.appContext).getAccountUid();
        String mail =
            AccountPrefs.getValue(this.setting.appContext, id,
                    "mail");
        // parseInt runs only when a mail is cached, and throws NumberFormatException if
        // emailVerified is null or not a number. With a cached mail, emailVerified "0" still leads
        // to binding, while "1" leads to the unbind confirmation.
        if ((mail == null || mail.length() <= 0)
                || Integer.parseInt(this.setting.emailVerified) != 1) {
            // not bind, bind it
            MobclickAgent.onEvent(this.setting.appContext, "bind_mail");
            Intent intent = new Intent();
            intent.putExtra("mail", mail);
            intent.putExtra("username", id);
            intent.setClass(this.setting.appContext, BindByMail.class);
            this.setting.appContext.startActivity(intent);
        } else {
            // bind, goto unbind
            MobclickAgent.onEvent(this.setting.appContext, "unbind_mail");
            AccountSetting.showConfirmDialog(this.setting, "mail", id);
        }
    }
}
