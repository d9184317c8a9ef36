/*
 * Click listener that finishes the WhyBindByPhoneOrMail activity passed to its constructor.
 */
package com.pelrelin.account.setting;

import android.view.View;

final class WhyBindCloseListener implements View.OnClickListener {
	final WhyBindByPhoneOrMail activity;

	WhyBindCloseListener(WhyBindByPhoneOrMail act) {
		activity = act;
	}

	@Override
	public final void onClick(View view) {
		activity.finish();
	}
}
