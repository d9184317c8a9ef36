/*
 * Button handler for the failure dialog. It only dismisses that dialog and keeps the phone unbind
 * screen open.
 */
package com.pelrelin.account.unbind;

import android.content.DialogInterface;

class PhoneDialogDismissListener implements DialogInterface.OnClickListener {

    final UnbindByPhone phoneActivity;

    PhoneDialogDismissListener(UnbindByPhone phoneActivity) {
        this.phoneActivity = phoneActivity;

    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }

}
