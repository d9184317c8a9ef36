/*
 * Preference click handler that logs an analytics event and opens SecuritySetting with the
 * setting's userName under the extra key username.
 */
package com.pelrelin.account.setting;

import android.content.Intent;
import android.preference.Preference;

import com.umeng.analytics.MobclickAgent;

final class SafeQuestionClickListener implements Preference.OnPreferenceClickListener {

    final AccountSetting setting;

    SafeQuestionClickListener(AccountSetting setting) {
        this.setting = setting;
    }

    @Override
    public final boolean onPreferenceClick(Preference preference) {
        MobclickAgent.onEvent(this.setting.appContext, "safe_question");
        Intent intent = new Intent();
        intent.setClass(this.setting.appContext, SecuritySetting.class);
        intent.putExtra("username", this.setting.userName);
        this.setting.startActivity(intent);
        // Returning false leaves the click unhandled, so default preference handling continues.
        return false;
    }
}
