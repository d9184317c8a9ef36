/*
 * Dialog button listener that dismisses the dialog and then finishes RegisterSecondByPhone,
 * closing the screen once the user acknowledges.
 */
package com.pelrelin.account.register;

import android.content.DialogInterface;

final class DialogFinishListener implements DialogInterface.OnClickListener {

    final RegisterSecondByPhone activity;

	DialogFinishListener(RegisterSecondByPhone secondByPhone) {
        activity = secondByPhone;
    }

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
		activity.finish();
	}

}
