/*
 * Cancel handler for the progress dialog while questions load. It dismisses the dialog and, if a
 * load thread exists, sets the shared saving flag, which SecurityQuestionLoader reads only before
 * its request. It then calls clearLoadThread with null.
 */
package com.pelrelin.account.setting;

import android.content.DialogInterface;

final class SecurityQuestionCancelListener implements DialogInterface.OnCancelListener {

    final SecuritySetting securitySetting;

    SecurityQuestionCancelListener(SecuritySetting securitySetting) {
        this.securitySetting = securitySetting;
    }

    @Override
    public final void onCancel(DialogInterface dialog) {
        this.securitySetting.progressDialog.dismiss();
        if (this.securitySetting.loadThread != null) {
            this.securitySetting.saving = true;
            SecuritySetting.clearLoadThread(this.securitySetting, null);
        }
    }
}
