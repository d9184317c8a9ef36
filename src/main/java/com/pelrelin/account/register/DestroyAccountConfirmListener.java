/*
 * Removes the first account in the activity's accounts array once the user confirms.
 */
package com.pelrelin.account.register;

import android.content.DialogInterface;

import com.pelrelin.account.custom.AccountPrefs;

final class DestroyAccountConfirmListener implements DialogInterface.OnClickListener {

    final DestroyAccount activity;

	DestroyAccountConfirmListener(DestroyAccount destroyAccount) {
        activity = destroyAccount;
    }

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
		activity.account = activity.accounts[0];
		// A null first entry skips both the prefs clearing and the removal.
		if (activity.account != null) {
			AccountPrefs.clearAccount(activity.context);
			// With a null handler, AccountManager runs the callback on the main thread.
			activity.accountManager.removeAccount(activity.account, new RemoveAccountCallback(this), null);
		}

	}

}
