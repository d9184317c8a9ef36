/*
 * Click handler for the phone row. Any non-empty cached mobile value leads to the unbind
 * confirmation; otherwise BindByPhone opens with the account uid. Unlike the mail row, no
 * verification flag is consulted.
 */
package com.pelrelin.account.setting;

import android.content.Intent;
import android.view.View;

import com.pelrelin.account.bind.BindByPhone;
import com.pelrelin.account.custom.AccountPrefs;
import com.pelrelin.account.store.AccountHelper;
import com.umeng.analytics.MobclickAgent;

final class BindPhoneClickListener implements View.OnClickListener {

    final AccountSetting setting;

    BindPhoneClickListener(AccountSetting setting) {
        this.setting = setting;
    }

    @Override
    public final void onClick(View view) {
        String id =
            AccountHelper.getInstance(this.setting.appContext).getAccountUid();
        String phone =
            AccountPrefs.getValue(this.setting.appContext, id,
                    "mobile");
        // A null and an empty mobile value both mean no phone is bound.
        if (phone != null && phone.length() > 0) {
            // unbind
            MobclickAgent.onEvent(this.setting.appContext, "unbind_phone");
            AccountSetting.showConfirmDialog(this.setting, "mobile", id);
        } else {
            // bind
            MobclickAgent.onEvent(this.setting.appContext, "bind_phone");
            // Only the uid is passed; the bind screen receives no phone number.
            Intent intent = new Intent();
            intent.putExtra("username", id);
            intent.setClass(this.setting.appContext, BindByPhone.class);
            this.setting.appContext.startActivity(intent);
        }
    }
}
