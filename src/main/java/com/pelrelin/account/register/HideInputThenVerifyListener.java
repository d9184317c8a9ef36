/*
 * Handles the verify-code click on the phone reset screen. It hides the soft keyboard using the
 * phone field's window token, then asks the activity to request a verification code.
 */
package com.pelrelin.account.register;

import android.view.View;
import android.view.inputmethod.InputMethodManager;

final class HideInputThenVerifyListener implements View.OnClickListener {

  final ForgetPasswordByPhone activity;

  HideInputThenVerifyListener(ForgetPasswordByPhone activity) {
	this.activity = activity;
  }

  @Override
  public final void onClick(View view) {
	// "input_method" is the platform name behind Context.INPUT_METHOD_SERVICE, which is why the
	// cast to InputMethodManager holds.
	InputMethodManager inputMethodManager = (InputMethodManager)activity.getSystemService("input_method");
	if (inputMethodManager.isActive()) {
	  inputMethodManager.hideSoftInputFromWindow(activity.phoneInput.getWindowToken(), 0);
	}
	activity.requestVerifyCode();
  }
}
