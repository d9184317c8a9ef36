/*
 * Dialog button listener for DestroyAccount that only dismisses the clicked dialog and leaves the
 * activity and any task untouched.
 */
package com.pelrelin.account.register;

import android.content.DialogInterface;

final class DestroyAccountDismissListener implements DialogInterface.OnClickListener {

    final DestroyAccount activity;

	DestroyAccountDismissListener(DestroyAccount destroyAccount) {
        activity = destroyAccount;
    }

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();

	}

}
