/*
 * Calls finish on the owning Share whenever the attached view is clicked.
 */
package com.pelrelin.app;

import android.view.View;

final class ShareFinishClickListener implements View.OnClickListener {
    final Share share;

    ShareFinishClickListener(Share share) {
        this.share = share;
    }

    @Override
    public final void onClick(View view) {
        share.finish();
    }
}
