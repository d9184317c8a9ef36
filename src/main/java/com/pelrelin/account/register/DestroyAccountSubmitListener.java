/*
 * Submit-button click handler for DestroyAccount: it hides the soft keyboard tied to the password
 * field's window, then calls the activity's submit.
 */
package com.pelrelin.account.register;

import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

final class DestroyAccountSubmitListener implements View.OnClickListener {
	final DestroyAccount activity;

	DestroyAccountSubmitListener(DestroyAccount activity) {
		this.activity = activity;
	}

	public final void onClick(View v) {
		InputMethodManager manager = (InputMethodManager) activity
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		// The keyboard is hidden only when an input method is active.
		if (manager.isActive())
			manager.hideSoftInputFromWindow(activity.passwordInput
					.getWindowToken(), 0);

		activity.submit();
	}
}
