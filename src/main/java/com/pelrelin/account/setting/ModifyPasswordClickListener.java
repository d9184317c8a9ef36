/*
 * Preference click handler that logs an analytics event and opens ModifyPassword, passing the uid
 * captured when the listener was built.
 */
package com.pelrelin.account.setting;

import android.content.Intent;
import android.preference.Preference;

import com.pelrelin.account.register.ModifyPassword;
import com.umeng.analytics.MobclickAgent;

final class ModifyPasswordClickListener implements Preference.OnPreferenceClickListener {

    final AccountSetting setting;

    private final String uid;

    ModifyPasswordClickListener(AccountSetting setting, String uid) {
        this.setting = setting;
        this.uid = uid;
    }

    @Override
    public final boolean onPreferenceClick(Preference preference) {
        MobclickAgent.onEvent(this.setting.appContext, "modify_password");
        Intent intent = new Intent();
        intent.setClass(this.setting.appContext, ModifyPassword.class);
        intent.putExtra("uid", this.uid);
        this.setting.startActivity(intent);
        // Returning false reports the click as not handled, so the preference's own default click
        // handling still runs.
        return false;
    }
}
