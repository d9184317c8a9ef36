/*
 * Returns the result to the caller first. It then finishes only if the authorization check has
 * passed; otherwise it shows the interrupt dialog.
 */
package com.pelrelin.app;

import android.view.View;

final class BindPageCloseListener implements View.OnClickListener {
    final CloudAccountBind activity;

    BindPageCloseListener(CloudAccountBind activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        this.activity.returnResult();
        if (this.activity.authChecked) {
            this.activity.finish();
        } else {
            this.activity.showInterruptDialog();
        }
    }
}
