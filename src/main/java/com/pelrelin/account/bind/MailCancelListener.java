/*
 * Runs when the user cancels the bind progress dialog. It dismisses the dialog and, if a bind
 * thread was started, sets cancelled and drops the reference. The thread itself is not interrupted
 * here.
 */
package com.pelrelin.account.bind;

import android.content.DialogInterface;

final class MailCancelListener implements DialogInterface.OnCancelListener {
	final BindByMail activity;

	MailCancelListener(BindByMail activity) {
		this.activity = activity;
	}

	@Override
	public final void onCancel(DialogInterface arg0) {
		activity.progressDialog.dismiss();
		if (activity.bindThread != null) {
			activity.cancelled = true;
			activity.bindThread = null;
		}

	}
}
