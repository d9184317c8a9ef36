/*
 * Cancel listener for a ModifyPassword dialog. Cancelling runs no extra code here, so the
 * activity's state is left as it was.
 */
package com.pelrelin.account.register;

import android.content.DialogInterface;

final class ModifyPasswordEmptyCancelListener implements DialogInterface.OnCancelListener {

	final ModifyPassword activity;

	ModifyPasswordEmptyCancelListener(ModifyPassword activity) {
		this.activity = activity;
	}

	@Override
	public final void onCancel(DialogInterface dialog) {
	}
}
