/*
 * Cancel handler for SecuritySetting's progress dialog during a save. It dismisses the dialog and,
 * if a save thread exists, sets saving so SecurityQuestionSaver drops its result and sends no
 * message. It then calls clearSaveThread with null.
 */
package com.pelrelin.account.setting;

import android.content.DialogInterface;

final class SecurityAnswerCancelListener implements DialogInterface.OnCancelListener {

    final SecuritySetting securitySetting;

    SecurityAnswerCancelListener(SecuritySetting securitySetting) {
        this.securitySetting = securitySetting;
    }

    @Override
    public final void onCancel(DialogInterface dialog) {
        this.securitySetting.progressDialog.dismiss();
        if (this.securitySetting.saveThread != null) {
            this.securitySetting.saving = true;
            SecuritySetting.clearSaveThread(this.securitySetting, null);
        }
    }
}
