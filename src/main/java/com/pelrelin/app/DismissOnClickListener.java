/*
 * Dialog button handler that closes the dialog it belongs to, whichever button was pressed.
 */
package com.pelrelin.app;

import android.content.DialogInterface;

final class DismissOnClickListener implements DialogInterface.OnClickListener {
    final ActivationSecondByBarCode code;

    DismissOnClickListener(ActivationSecondByBarCode code) {
        this.code = code;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
