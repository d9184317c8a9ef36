/*
 * Submit button of the remote-answer dialog in Login. It dismisses the dialog and sends the
 * question, answer and password to HttpRequest.authenticateProfile. A non-empty returned string is
 * shown as an error, and an empty one counts as success and opens MainTabHost. On any exception
 * the text goes into remoteQuestion, and finally shows it in the same error alert.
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
		// Dismissed before the request, so the dialog is closed whatever the outcome.
		login.remoteDialog.dismiss();
		// the error dialog below is only shown when the request did not complete
		boolean failed = true;
		try {
			// A null result throws at length() below and ends in the network-unavailable text.
			login.remoteQuestion = HttpRequest.authenticateProfile(
					login.context,
					login.remoteQuestionView.getText().toString(),
					login.remoteAnswerInput.getText().toString(),
					login.passwordInput.getText().toString());
			if (login.remoteQuestion.length() > 0) {
				AlertDialogs.showErrorAlert(login.context,
						login.remoteQuestion, login.dialogListener);
			} else {
				final Intent activity = new Intent();
				activity.setComponent(new ComponentName(
						"com.pelrelin.app", "com.pelrelin.app.MainTabHost"));
				login.startActivity(activity);

			}
			// Reached only after either branch above finishes, so only an exception leaves the
			// flag set.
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
				AlertDialogs.showErrorAlert(login.context, login.remoteQuestion,
						login.dialogListener);
			}
		}

	}
}
