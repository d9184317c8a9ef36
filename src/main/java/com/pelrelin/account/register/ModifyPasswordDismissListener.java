/*
 * Dialog button listener on ModifyPassword that only dismisses the dialog it belongs to, leaving
 * the activity open.
 */
package com.pelrelin.account.register;

import android.content.DialogInterface;

final class ModifyPasswordDismissListener implements DialogInterface.OnClickListener {

	final ModifyPassword activity;

	ModifyPasswordDismissListener(ModifyPassword activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
	}
}
