/*
 * Handles the submit button of the remote question dialog on the Login screen. It closes the
 * dialog, takes the question, answer and password, and passes them to
 * HttpRequest.authenticateProfile on a new thread. A non-empty question in the reply is stored in
 * login.remoteQuestion and shown again through handler message 1, while an empty one opens
 * MainTabHost. Every caught failure replaces login.remoteQuestion with an error text and sends
 * that same message.
 */
package com.pelrelin.app;

import android.content.ComponentName;
import android.content.Intent;
import android.view.View;

import com.pelrelin.app.connection.ApiException;
import com.pelrelin.app.connection.HttpRequest;

import java.io.FileNotFoundException;

import org.apache.http.HttpException;

final class RemoteAnswerSubmitListener implements View.OnClickListener {
	final Login login;

	RemoteAnswerSubmitListener(Login login) {
		this.login = login;
	}

	@Override
	public final void onClick(View v) {
		login.remoteDialog.dismiss();
		// The three texts are read here, before the thread starts, so the worker only uses these
		// captured strings.
		final String question = login.remoteQuestionView.getText().toString();
		final String answer = login.remoteAnswerInput.getText().toString();
		final String password = login.passwordInput.getText().toString();
		// The request runs off the UI thread; its error dialog is shown through the login
		// handler's message 1, which shows login.remoteQuestion.
		new Thread() {
			@Override
			public void run() {
				// the error dialog below is only shown when the request did not complete
				boolean failed = true;
				try {
					login.remoteQuestion = HttpRequest.authenticateProfile(
							login.context, question, answer, password);
					if (login.remoteQuestion.length() > 0) {
						login.sendHandlerMessage(1, null);
					} else {
						final Intent activity = new Intent();
						activity.setComponent(new ComponentName(
								"com.pelrelin.app", "com.pelrelin.app.MainTabHost"));
						login.startActivity(activity);

					}
					// Reached only after both branches return; if startActivity throws, the last
					// catch sets the network-unavailable text instead.
					failed = false;
				} catch (final FileNotFoundException e) {
					login.remoteQuestion = login
							.getString(R.string.alt_filenotfoundexception);
				} catch (final HttpException e) {
					login.remoteQuestion = login
							.getString(R.string.alt_httpException);
				} catch (final ApiException e) {
					login.remoteQuestion = e.getMessage();
				} catch (final Exception e) {
					login.remoteQuestion = login
							.getString(R.string.alt_network_unavailable);

				} finally {
					if (failed) {
						login.sendHandlerMessage(1, null);
					}
				}

			}
		}.start();
	}
}
