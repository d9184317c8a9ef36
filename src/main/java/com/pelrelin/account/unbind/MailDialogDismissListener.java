/*
 * Button handler for the failure dialog. It only dismisses that dialog and leaves the mail unbind
 * screen open.
 */
package com.pelrelin.account.unbind;

import android.content.DialogInterface;

class MailDialogDismissListener implements DialogInterface.OnClickListener {

    final UnbindByMail mailActivity;

    MailDialogDismissListener(UnbindByMail mailActivity) {
        this.mailActivity = mailActivity;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }

}
