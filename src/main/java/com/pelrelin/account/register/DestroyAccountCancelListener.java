/*
 * Cancels an account destruction in progress when its progress dialog is cancelled.
 */
package com.pelrelin.account.register;

import android.content.DialogInterface;

final class DestroyAccountCancelListener implements DialogInterface.OnCancelListener {

    final DestroyAccount activity;

	DestroyAccountCancelListener(DestroyAccount destroyAccount) {
        activity = destroyAccount;
    }

	@Override
	public final void onCancel(DialogInterface dialog) {
		if (activity.progressDialog != null) {
			activity.progressDialog.dismiss();
			activity.progressDialog = null;
		}
		if (activity.destroyTask != null) {
			// DestroyAccountTask reads flag before calling the server, so setting it here skips a
			// request that has not been sent yet.
			activity.flag = true;
			activity.destroyTask = null;
		}

	}

}
