/*
 * Click listener shared by all four digit boxes. Whichever box is tapped, it asks the input method
 * manager to show the soft keyboard for the separate password field, so typing always goes into
 * that field.
 */
package com.pelrelin.account;

import android.view.View;
import android.view.inputmethod.InputMethodManager;

final class EditClickListener
    implements android.view.View.OnClickListener
{

    final AccountLockScreenActivity activity;

    EditClickListener(AccountLockScreenActivity activity)
    {
        super();
        this.activity = activity;
    }

    public final void onClick(View view)
    {
         ((InputMethodManager)activity.context.getSystemService("input_method")).showSoftInput(activity.passwordInput, 0);
    }
}
