/*
 * Click listener that closes the SecuritySetting screen by calling its finish method when the view
 * is tapped.
 */
package com.pelrelin.account.setting;

import android.view.View;

final class SecuritySettingFinishListener implements View.OnClickListener {

    final SecuritySetting securitySetting;

    SecuritySettingFinishListener(SecuritySetting securitySetting) {
        this.securitySetting = securitySetting;
    }

    @Override
    public final void onClick(View view) {
        this.securitySetting.finish();
    }
}
