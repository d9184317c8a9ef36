/*
 * Enables the submit button of ActivationSecondByBarCode only when the watched text is exactly 16
 * characters long. It does this unless the scanResultInput field already holds 16 characters, in
 * which case the button is left as it is. onTextChanged keeps the latest text, and
 * afterTextChanged reads it afterwards.
 */
package com.pelrelin.app;

import android.text.Editable;
import android.text.TextWatcher;

final class BarCodeFirstFieldWatcher implements TextWatcher {

	final ActivationSecondByBarCode activity;
	/**
	 * Latest text passed to onTextChanged; afterTextChanged reads it, relying on Android calling
	 * onTextChanged first.
	 */
	private CharSequence textChanged;

	BarCodeFirstFieldWatcher(ActivationSecondByBarCode activationsecondbybarcode) {
		activity = activationsecondbybarcode;
	}

	/**
	 * For example, 16 characters gives the login background and enables the button, while 15 or 17
	 * characters disables it and turns it gray.
	 */
	public final void afterTextChanged(Editable editable) {
		if (activity.scanResultInput.getText().toString().length() != 16) {
			if (textChanged.length() == 16) {
				activity.submitButton.setBackgroundResource(R.xml.account_login_btn_bg);
				activity.submitButton.setEnabled(true);
			} else {
				activity.submitButton.setEnabled(false);
				activity.submitButton.setBackgroundResource(R.drawable.account_botton_gray);
			}
		}
	}

	public final void beforeTextChanged(CharSequence s, int start, int count,
			int after) {
	}

	public final void onTextChanged(CharSequence textChanged, int start, int before,
			int count) {
		this.textChanged = textChanged;
	}

}
