/*
 * Handles cancellation of a dialog by dismissing it and asking the fragment to stop loading,
 * passing false to cancelLoading.
 */
package com.pelrelin.app.fragment;

import android.content.DialogInterface;

final class DismissCancelListener implements DialogInterface.OnCancelListener {
    final ShareListFragment fragment;

    DismissCancelListener(ShareListFragment shareListFragment) {
        this.fragment = shareListFragment;
    }

    @Override
    public final void onCancel(DialogInterface arg0) {
        arg0.dismiss();
        ShareListFragment.cancelLoading(fragment, false);
    }
}
