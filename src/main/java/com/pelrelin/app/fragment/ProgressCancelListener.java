/*
 * Dismisses the progress dialog on cancel, marks the fragment as loaded, and interrupts and clears
 * whichever background threads are still referenced.
 */
package com.pelrelin.app.fragment;

import android.content.DialogInterface;

final class ProgressCancelListener implements DialogInterface.OnCancelListener {
    final ShareListFragment fragment;

    ProgressCancelListener(ShareListFragment shareListFragment) {
        this.fragment = shareListFragment;
    }

    @Override
    public final void onCancel(DialogInterface arg0) {
        arg0.dismiss();
        // Setting loaded lets a worker that finishes later skip its result handling, because
        // ShareListTask and ShareLinkTask both check this flag in their finally blocks.
        fragment.loaded = true;
        if (fragment.listThread != null) {
            fragment.listThread.interrupt();
            ShareListFragment.setListThread(fragment, null);
        }
        if (fragment.shareThread != null) {
            fragment.shareThread.interrupt();
            fragment.shareThread = null;
        }
    }
}
