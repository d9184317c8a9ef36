/*
 * Runs when the mail unbind progress dialog is cancelled. It dismisses the dialog, and only if a
 * request thread exists, it sets the activity's cancelled flag for MailUnbindThread and drops the
 * thread reference.
 */
package com.pelrelin.account.unbind;

import android.content.DialogInterface;

class MailCancelListener implements DialogInterface.OnCancelListener {

    final UnbindByMail mailActivity;

    MailCancelListener(UnbindByMail mailActivity) {
        this.mailActivity = mailActivity;
    }

    @Override
    public final void onCancel(DialogInterface dialog) {
        mailActivity.progressDialog.dismiss();
        if (mailActivity.unbindThread != null) {
            mailActivity.cancelled = true;
            mailActivity.unbindThread = null;
        }
    }

}
