/*
 * Dialog button listener that only dismisses its dialog and leaves the SecuritySetting screen
 * open, for any button.
 */
package com.pelrelin.account.setting;

import android.content.DialogInterface;

final class SecurityDismissListener implements DialogInterface.OnClickListener {

    final SecuritySetting securitySetting;

    SecurityDismissListener(SecuritySetting securitySetting) {
        this.securitySetting = securitySetting;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
