/*
 * Button handler for the success dialog. It dismisses the dialog and then finishes the mail unbind
 * activity, leaving the screen.
 */
package com.pelrelin.account.unbind;

import android.content.DialogInterface;

class MailDialogExitListener implements DialogInterface.OnClickListener {

    final UnbindByMail mailActivity;

    MailDialogExitListener(UnbindByMail mailActivity) {
        this.mailActivity = mailActivity;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        mailActivity.finish();
    }

}
