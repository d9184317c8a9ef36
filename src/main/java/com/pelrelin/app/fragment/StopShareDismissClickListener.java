/*
 * Button handler of the stop-sharing dialog. It closes the dialog and resets stopDialogShown, so
 * that showItemOptions can open the dialog again.
 */
package com.pelrelin.app.fragment;

import android.content.DialogInterface;

final class StopShareDismissClickListener implements DialogInterface.OnClickListener {
    final ShareListFragment fragment;

    StopShareDismissClickListener(ShareListFragment shareListFragment) {
        this.fragment = shareListFragment;
    }

    @Override
    public final void onClick(DialogInterface arg0, int arg1) {
        arg0.dismiss();
        // Closing through the button ends the same way as a back-key cancel.
        ShareListFragment.cancelLoading(fragment, false);
    }
}
