/*
 * Runs when the phone unbind progress dialog is cancelled. It dismisses the dialog, and only if a
 * request thread exists, it sets the cancelled flag that PhoneUnbindThread checks and clears the
 * thread reference.
 */
package com.pelrelin.account.unbind;

import android.content.DialogInterface;

class PhoneCancelListener implements DialogInterface.OnCancelListener {

    final UnbindByPhone phoneActivity;

    PhoneCancelListener(UnbindByPhone phoneActivity) {
        this.phoneActivity = phoneActivity;
    }

    @Override
    public final void onCancel(DialogInterface dialog) {
        phoneActivity.progressDialog.dismiss();
        if (phoneActivity.unbindThread != null) {
            phoneActivity.cancelled = true;
            phoneActivity.unbindThread = null;
        }
    }

}
