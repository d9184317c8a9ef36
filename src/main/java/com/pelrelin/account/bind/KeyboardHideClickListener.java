/*
 * Click listener that hides the soft keyboard, using the code input's window token, and then asks
 * BindByPhone to request a verification code.
 */
package com.pelrelin.account.bind;

import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

final class KeyboardHideClickListener implements View.OnClickListener {
    final BindByPhone activity;

    KeyboardHideClickListener(BindByPhone activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        InputMethodManager inputMethodManager = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        // Hiding is skipped when no view is active in the input method, but the code request below
        // runs either way.
        if (inputMethodManager.isActive()) {
            inputMethodManager.hideSoftInputFromWindow(activity.codeInput.getWindowToken(), 0);
        }
        BindByPhone.requestVerifyCode(activity);
    }
}
