/*
 * Turns BindByMailThread results into dialogs on the UI thread. Each case dismisses the progress
 * dialog: what 0 shows a success dialog whose button finishes the screen, what 1 shows the String
 * carried in obj, and what 2 shows a generic failure. Both error dialogs only close themselves so
 * the user can retry. Any other what value is ignored.
 */
package com.pelrelin.account.bind;

import android.app.AlertDialog;
import android.os.Handler;
import android.os.Message;

import com.pelrelin.account.StringRes;
import com.umeng.analytics.MobclickAgent;

final class MailHandler extends Handler {
	final BindByMail activity;

	MailHandler(BindByMail activity) {
		this.activity = activity;
	}

	@Override
	public final void handleMessage(Message msg) {
		String message = null;
		AlertDialog.Builder dialog;
		switch (msg.what) {
		case 0:
			// The success dialog is skipped if the screen is already finishing, since a finishing
			// activity cannot host it.
			if (!activity.isFinishing()) {
				activity.progressDialog.dismiss();
				message = activity.getString(StringRes.bindSuccess);
				dialog = new AlertDialog.Builder(activity.context);
				dialog.setTitle(StringRes.dialogTitle);
				dialog.setMessage(message);
				dialog.setPositiveButton(StringRes.ok,
						new FinishDialogListener(activity));
				dialog.show();
			}
			// Recorded even when the dialog is skipped, so the analytics count every successful
			// bind.
			umeng_statistic();
			break;
		case 1:
			activity.progressDialog.dismiss();
			// The sender must put a String in obj; any other type throws here.
			message = (String) msg.obj;
			dialog = new AlertDialog.Builder(activity.context);
			dialog.setTitle(StringRes.dialogTitle);
			dialog.setMessage(message);
			dialog.setPositiveButton(StringRes.ok,
					new DismissDialogListener(activity));
			dialog.show();

			break;
		case 2:
			activity.progressDialog.dismiss();
			message = activity.getString(StringRes.bindFailed);
			dialog = new AlertDialog.Builder(activity.context);
			dialog.setTitle(StringRes.dialogTitle);
			dialog.setMessage(message);
			dialog.setPositiveButton(StringRes.ok,
					new DismissDialogListener(activity));
			dialog.show();
			break;
		}
	}

	private final void umeng_statistic() {
		MobclickAgent.onEvent(activity.context, "bind_success");
	}
}
