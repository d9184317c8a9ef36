/*
 * When the progress dialog is cancelled, it dismisses the dialog. If a register thread exists, it
 * sets cancelled so RegisterTask skips a request not yet sent, then clears the thread through
 * clearRegisterThread.
 */
package com.pelrelin.account.register;

import android.content.DialogInterface;

final class RegisterCancelListener implements DialogInterface.OnCancelListener {

    final RegisterSecondByPhone activity;

	RegisterCancelListener(RegisterSecondByPhone secondByPhone) {
        activity = secondByPhone;
    }

	@Override
	public final void onCancel(DialogInterface dialog) {
		activity.progressDialog.dismiss();
		if (activity.registerThread != null) {
			activity.cancelled = true;
			RegisterSecondByPhone.clearRegisterThread(activity, null);
		}

	}

}
