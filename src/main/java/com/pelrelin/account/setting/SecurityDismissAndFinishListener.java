/*
 * Dialog button listener that dismisses the dialog and then closes the SecuritySetting screen, for
 * any button pressed.
 */
package com.pelrelin.account.setting;

import android.content.DialogInterface;

final class SecurityDismissAndFinishListener implements DialogInterface.OnClickListener {

    final SecuritySetting securitySetting;

    SecurityDismissAndFinishListener(SecuritySetting securitySetting) {
        this.securitySetting = securitySetting;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        this.securitySetting.finish();
    }
}
