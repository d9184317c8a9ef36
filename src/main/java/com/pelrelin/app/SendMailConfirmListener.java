/*
 * Dialog button listener that dismisses the dialog, then starts a SendMailThread to request a
 * verification mail for the given address and name.
 */
package com.pelrelin.app;

import android.content.DialogInterface;

final class SendMailConfirmListener implements
		android.content.DialogInterface.OnClickListener {
	final Login login;

	private final String email;

	private final String name;

	SendMailConfirmListener(Login login, final String email,
			final String name) {
		this.login = login;
		this.email = email;
		this.name = name;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
		new SendMailThread(this, email, name).start();
	}
}
