package com.pelrelin.app;

import android.view.View;
import android.widget.Toast;

/**
 * The authorisation check runs only once authResult is true. Otherwise the user is asked to
 * authorise first.
 */
final class UnbindClickListener implements View.OnClickListener {
    final CloudAccountBind activity;

    UnbindClickListener(CloudAccountBind activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        if (this.activity.authResult) {
            this.activity.checkAuthState();
        } else {
            Toast.makeText(this.activity.context, R.string.cloud_account_auth_first, Toast.LENGTH_SHORT).show();
        }
    }
}
