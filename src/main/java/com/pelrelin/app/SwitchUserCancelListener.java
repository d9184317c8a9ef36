/*
 * When the dialog is cancelled, this dismisses it and stops any running login task. The task is
 * interrupted, cancelled with interruption allowed, and its reference cleared.
 */
package com.pelrelin.app;

import android.content.DialogInterface;

final class SwitchUserCancelListener implements DialogInterface.OnCancelListener {

	final SwitchUser user;

	SwitchUserCancelListener(SwitchUser switchuser) {
		user = switchuser;
	}

	@Override
	public final void onCancel(DialogInterface dialoginterface) {
		dialoginterface.dismiss();
		if (user.loginTask != null) {
			user.loginTask.interrupt(); //取消线程
			user.loginTask.cancel(true); //取消任务
			user.loginTask = null;
		}
	}
}
