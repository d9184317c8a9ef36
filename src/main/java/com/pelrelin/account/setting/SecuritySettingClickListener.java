/*
 * Click listener that passes its SecuritySetting screen to SecuritySetting.submitAnswers when the
 * view is tapped.
 */
package com.pelrelin.account.setting;

import android.view.View;

final class SecuritySettingClickListener implements View.OnClickListener {

    final SecuritySetting securitySetting;

    SecuritySettingClickListener(SecuritySetting securitySetting) {
        this.securitySetting = securitySetting;
    }

    @Override
    public final void onClick(View view) {
        SecuritySetting.submitAnswers(this.securitySetting);
    }
}
