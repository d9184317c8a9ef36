/*
 * Calls HttpRequest.sendVerifyEmail on a background thread and always posts a result text to
 * Login.handler as message 6. A 200 status gives the success string. Any other status or
 * unexpected exception gives the failure string, and an ApiException gives its own message.
 * Because the message is sent in finally, the returns in the catch blocks do not skip the report.
 */
package com.pelrelin.app;

import android.os.Message;

import com.pelrelin.app.connection.ApiException;
import com.pelrelin.app.connection.HttpRequest;

import org.apache.http.HttpStatus;

final class SendMailThread extends Thread {
	@Override
	public final void run() {
		final Message msg = listener.login.handler
				.obtainMessage(6);
		try {
			if (HttpRequest.sendVerifyEmail(listener.login, email, name) == HttpStatus.SC_OK) {
				msg.obj = listener.login
						.getString(R.string.registerpage_send_mail_success);
			} else {
				msg.obj = listener.login
						.getString(R.string.registerpage_send_mail_faile);
			}
		} catch (final ApiException e) {
			msg.obj = e.getMessage();
			return;
		} catch (final Exception e) {
			msg.obj = listener.login
					.getString(R.string.registerpage_send_mail_faile);
			return;
		} finally {
			listener.login.handler.sendMessage(msg);
		}
	}

	final SendMailConfirmListener listener;

	private final String email;

	private final String name;

	SendMailThread(SendMailConfirmListener listener, final String email,
			final String name) {
		super();
		this.listener = listener;
		this.email = email;
		this.name = name;
	}
}
