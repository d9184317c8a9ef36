/*
 * Dialog button listener for RegisterSecondByPhone that only dismisses the dialog and leaves the
 * activity open.
 */
package com.pelrelin.account.register;

import android.content.DialogInterface;

final class DialogDismissListener implements DialogInterface.OnClickListener {

    final RegisterSecondByPhone activity;

	DialogDismissListener(RegisterSecondByPhone secondByPhone) {
        activity = secondByPhone;
    }

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();

	}

}
