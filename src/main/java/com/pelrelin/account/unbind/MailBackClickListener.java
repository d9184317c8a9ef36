/*
 * Closes the mail unbind screen when its back button is tapped, by finishing the activity passed
 * to the constructor.
 */
package com.pelrelin.account.unbind;

import android.view.View;

class MailBackClickListener implements View.OnClickListener {

    final UnbindByMail mailActivity;

    MailBackClickListener(UnbindByMail mailActivity) {
        this.mailActivity = mailActivity;
    }

    @Override
    public final void onClick(View v) {
         mailActivity.finish();
    }

}
