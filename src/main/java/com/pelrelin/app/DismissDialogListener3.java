package com.pelrelin.app;

import android.content.DialogInterface;

final class DismissDialogListener3 implements
		android.content.DialogInterface.OnClickListener {
	final Login login;

	DismissDialogListener3(Login login) {
		this.login = login;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
	}
}
