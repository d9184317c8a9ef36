/*
 * Dialog confirm handler that dismisses the dialog, then removes the task at the stored position
 * through the given adapter; the position is fixed when the listener is built and is not read at
 * click time.
 */
package com.pelrelin.app;

import android.content.DialogInterface;

import com.pelrelin.app.adapter.UploadListAdapter;

final class UploadDeleteListener implements DialogInterface.OnClickListener {
    final UploadManageAcivity activity;
    private final UploadListAdapter adapter;
    private final int position;


    UploadDeleteListener(final UploadManageAcivity activity,
                final UploadListAdapter adapter, final int position) {
        this.activity = activity;
        this.adapter = adapter;
        this.position = position;
    }

    public final void onClick(final DialogInterface dialog, final int which) {
        dialog.dismiss();

        adapter.removeSelectedTask(position);
    }// end onClick
}
