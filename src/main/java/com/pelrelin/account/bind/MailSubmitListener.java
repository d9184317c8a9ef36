/*
 * Handles the mail screen's submit button. It hides the keyboard, trims and validates the address,
 * checks the network, then shows a cancelable progress dialog and starts BindByMailThread with the
 * uid and password read in BindByMail.initViews. Failures at each step end with a toast and start
 * no thread.
 */
package com.pelrelin.account.bind;

import android.app.ProgressDialog;
import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.pelrelin.account.StringRes;
import com.pelrelin.account.api.ServerApi;

import java.util.regex.Pattern;

final class MailSubmitListener implements View.OnClickListener {
	final BindByMail activity;

	MailSubmitListener(BindByMail activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(View v) {

		boolean result = false;
		InputMethodManager imm = (InputMethodManager) activity
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		if (imm.isActive()) {
			imm.hideSoftInputFromWindow(activity.mailInput.getWindowToken(), 0);
		}
		// Despite the variable name, this is the trimmed mail address typed by the user.
		String verifyCode = activity.mailInput.getText().toString().trim();
		if (verifyCode.length() == 0) {
			activity.showToast(StringRes.mailEmpty);
		} else {
			Pattern pattern = Pattern
					.compile("^[a-zA-Z0-9][\\w\\.\\-]*[a-zA-Z0-9]+@[a-zA-Z0-9][a-zA-Z0-9\\.\\-]*[a-zA-Z0-9]\\.[a-zA-Z][a-zA-Z\\.]*[a-zA-Z]$");
			result = pattern.matcher(verifyCode).matches();
			if (result == false) {
				activity.showToast(StringRes.mailInvalid);
			}
		}
		if (result) {
			if (!ServerApi.isNetworkAvailable(activity.context)) {
				activity.showToast(StringRes.networkUnavailable);
			} else {
				// 弹出进度条
				activity.progressDialog = ProgressDialog.show(activity.context,
						null, null, true, true, new MailCancelListener(activity));
				activity.bindThread = new BindByMailThread(activity, activity.uid,
						activity.password, verifyCode);
				activity.bindThread.start();
			}
		}

	}
}
