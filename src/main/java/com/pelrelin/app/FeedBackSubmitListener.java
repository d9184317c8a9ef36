/*
 * Submit handler for FeedBackIdea that checks the input text before sending it off the main thread
 * through FeedBackSubmitTask.
 */
package com.pelrelin.app;

import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import com.pelrelin.app.util.NetworkUtils;

final class FeedBackSubmitListener implements View.OnClickListener {
	final FeedBackIdea feedBackIdea;
	FeedBackSubmitListener(final FeedBackIdea a) {
		this.feedBackIdea = a;
	}

	@Override
	public final void onClick(final View view) {
		String str = this.feedBackIdea.feedbackInput.getText().toString();
		// Empty text and whitespace-only text get different toasts; "  " passes isEmpty but trims
		// to "", so it reaches the second branch.
		if (TextUtils.isEmpty(str)) {
			Toast.makeText(this.feedBackIdea.getApplicationContext(), R.string.feedbanck_text_error, Toast.LENGTH_SHORT).show();
		} else if (str.trim().equals("")) {
			Toast.makeText(this.feedBackIdea.getApplicationContext(), R.string.feedbanck_text_not_empty, Toast.LENGTH_SHORT).show();
		} else if (NetworkUtils.checkNetwork(this.feedBackIdea)) {
			new Thread(new FeedBackSubmitTask(this, str)).start();
		}
	}
}
