/*
 * Dialog button listener that finishes the ModifyPassword activity, leaving the screen when the
 * button is pressed.
 */
package com.pelrelin.account.register;

import android.content.DialogInterface;

final class ModifyPasswordExitListener implements DialogInterface.OnClickListener {

	final ModifyPassword activity;

	ModifyPasswordExitListener(ModifyPassword activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		activity.finish();
	}
}
