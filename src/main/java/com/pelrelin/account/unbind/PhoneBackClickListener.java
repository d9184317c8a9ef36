/*
 * Closes the phone unbind screen when its back button is tapped, by finishing the activity passed
 * to the constructor.
 */
package com.pelrelin.account.unbind;

import android.view.View;

class PhoneBackClickListener implements View.OnClickListener {

    final UnbindByPhone phoneActivity;

    PhoneBackClickListener(UnbindByPhone phoneActivity) {
        this.phoneActivity = phoneActivity;
    }

    @Override
    public final void onClick(View v) {
        phoneActivity.finish();
    }
}
