/*
 * Turns registration results posted by message code into RegisterPage feedback: 0 shows the
 * success dialog, 1 and 3 show a toast, and 2 shows a dialog with the registerpage_user_exit title
 * and message.
 */
package com.pelrelin.app;

import android.os.Handler;
import android.os.Message;

final class RegisterHandler extends Handler {
	final RegisterPage registerPage;

	RegisterHandler(RegisterPage registerPage) {
		this.registerPage = registerPage;
	}

	@Override
	public final void handleMessage(Message message) {
		switch (message.what) {
		// 注册成功
		case 0:
			RegisterPage.showSuccessDialog(registerPage);
			break;
		// 注册失败
		case 1:
			String txt = null;
			// A null obj falls back to alt_not_found, otherwise obj's text is shown, with 0 as the
			// last toast argument.
			if (message.obj == null) {
				txt = registerPage.getString(R.string.alt_not_found);
			} else {
				txt = message.obj.toString();
			}
			RegisterPage.showTextToast(registerPage, txt, 0);
			break;
		case 2:
			RegisterPage.showMessageDialog(
					registerPage,
					registerPage
							.getString(R.string.registerpage_user_exit_title),
					registerPage
							.getString(R.string.registerpage_user_exit_msg));
			break;
		// 邮件发送失败
		case 3:
			String txt2 = null;
			// Same fallback as case 1 but with the mail-failure string and 1 as the last argument.
			if (message.obj == null) {
				txt2 = registerPage
						.getString(R.string.registerpage_send_mail_faile);
			} else {
				txt2 = message.obj.toString();
			}
			RegisterPage.showTextToast(registerPage, txt2, 1);
			break;
		}
	}
}
