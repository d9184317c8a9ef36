/*
 * Sets the result through returnResult before checking authChecked. It then either finishes at
 * once or shows the interrupt dialog, so the result is set on both paths.
 */
package com.pelrelin.app;

import android.view.View;

final class BindPageFinishListener implements View.OnClickListener {
    final CloudAccountBind activity;

    BindPageFinishListener(CloudAccountBind activity) {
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
