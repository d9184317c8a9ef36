/*
 * Handles taps on any of the four password boxes of LockScreenActivity by opening the soft
 * keyboard for bufferInput rather than for the tapped box. Other view ids are ignored.
 */
package com.pelrelin.app;

import android.view.View;
import android.view.inputmethod.InputMethodManager;

final class LockScreenClickListener implements View.OnClickListener {
	final LockScreenActivity	activity;

	LockScreenClickListener(LockScreenActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(View v) {
		int vid = v.getId();
		switch (vid) {
		case R.id.pssword_part_one:
		case R.id.pssword_part_two:
		case R.id.pssword_part_three:
		case R.id.pssword_part_four:
			InputMethodManager imm = (InputMethodManager) this.activity.context.getSystemService("input_method");
			// Keys go into bufferInput, and LockScreenTextWatcher spreads its characters across
			// the four boxes.
			imm.showSoftInput(this.activity.bufferInput, 0);
			break;
		}
	}
}
