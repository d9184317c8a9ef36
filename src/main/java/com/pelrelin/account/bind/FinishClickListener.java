/*
 * Click handler for the mail screen's back button that simply finishes BindByMail.
 */
package com.pelrelin.account.bind;

import android.view.View;

final class FinishClickListener implements View.OnClickListener {
	final BindByMail activity;

	FinishClickListener(BindByMail activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(View v) {
		activity.finish();
	}
}
