/*
 * Enables the submit button of ActivationSecondByBarCode when the watched text is exactly 16
 * characters, unless manualInput already holds 16 characters. onTextChanged stores the text and
 * afterTextChanged then sets the button's enabled state and background from that stored length.
 */
package com.pelrelin.app;

import android.text.Editable;
import android.text.TextWatcher;

final class BarCodeSecondFieldWatcher implements TextWatcher {

	final ActivationSecondByBarCode activity;
	/**
	 * Set in onTextChanged and read in afterTextChanged, which Android calls in that order.
	 */
	private CharSequence charSequence;

	BarCodeSecondFieldWatcher(ActivationSecondByBarCode activationsecondbybarcode) {
		activity = activationsecondbybarcode;
	}

	public final void afterTextChanged(Editable editable) {
		// When manualInput holds exactly 16 characters, the button keeps its current state
		// whatever this field holds.
		if (activity.manualInput.getText().toString().length() != 16) {
			if (charSequence.length() == 16) {
				activity.submitButton.setBackgroundResource(R.xml.account_login_btn_bg);
				activity.submitButton.setEnabled(true);
			} else {
				activity.submitButton.setEnabled(false);
				activity.submitButton.setBackgroundResource(R.drawable.account_botton_gray);
			}
		}
	}

	public final void beforeTextChanged(CharSequence charsequence, int i,
			int j, int k) {
	}

	public final void onTextChanged(CharSequence charsequence, int i, int j,
			int k) {
		charSequence = charsequence;

	}
}
