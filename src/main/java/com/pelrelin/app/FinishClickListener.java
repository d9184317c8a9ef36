/*
 * Click handler that finishes CloudAccountManager and does nothing else.
 */
package com.pelrelin.app;

import android.view.View;

final class FinishClickListener implements View.OnClickListener {
    final CloudAccountManager manager;

    FinishClickListener(CloudAccountManager manager) {
        this.manager = manager;
    }

    @Override
    public final void onClick(View v) {
        this.manager.finish();
    }
}
