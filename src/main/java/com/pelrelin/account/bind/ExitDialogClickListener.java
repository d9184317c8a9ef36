/*
 * Dialog button listener that always dismisses the dialog and then finishes the BindByPhone
 * screen, whichever button was pressed.
 */
package com.pelrelin.account.bind;

import android.content.DialogInterface;

final class ExitDialogClickListener implements DialogInterface.OnClickListener {
    final BindByPhone activity;

    ExitDialogClickListener(BindByPhone activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int i) {
        dialogInterface.dismiss();
        activity.finish();
    }
}
