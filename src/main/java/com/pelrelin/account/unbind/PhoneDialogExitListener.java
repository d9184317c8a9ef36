/*
 * Button handler for the success dialog. It dismisses the dialog and then finishes the phone
 * unbind activity, leaving the screen.
 */
package com.pelrelin.account.unbind;

import android.content.DialogInterface;

class PhoneDialogExitListener implements DialogInterface.OnClickListener {

    final UnbindByPhone phoneActivity;

    PhoneDialogExitListener(UnbindByPhone phoneActivity) {
        this.phoneActivity = phoneActivity;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        phoneActivity.finish();
    }

}
