/*
 * Dialog button handler that dismisses the dialog, shows the share-loading dialog and starts a
 * NetworkLoadThread for the list position captured at construction.
 */
package com.pelrelin.app.fragment;

import android.content.DialogInterface;

import com.pelrelin.app.R;

final class ReloadClickListener implements DialogInterface.OnClickListener {
    final ShareListFragment fragment;
    private final int position;

    ReloadClickListener(ShareListFragment shareListFragment, int i) {
        this.fragment = shareListFragment;
        this.position = i;
    }

    @Override
    public final void onClick(DialogInterface dialog, int arg1) {
        dialog.dismiss();
        ShareListFragment.showLoadingDialog(fragment, fragment.getString(R.string.share_loading));
        // Storing the thread in shareThread lets ProgressCancelListener interrupt it if the
        // loading dialog is cancelled.
        fragment.shareThread = new NetworkLoadThread(fragment, this.position);
        fragment.shareThread.start();
    }
}
