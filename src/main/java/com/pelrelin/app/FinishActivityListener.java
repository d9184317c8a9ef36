/*
 * Dialog button that finishes CloudAccountBind without setting a result itself.
 */
package com.pelrelin.app;

import android.content.DialogInterface;

final class FinishActivityListener implements DialogInterface.OnClickListener {
    final CloudAccountBind activity;

    FinishActivityListener(CloudAccountBind activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        this.activity.finish();
    }
}
