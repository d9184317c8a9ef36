/*
 * Handles one operate-bar button of a RemoteFileListAdapter row. It reports the tap with the row
 * position to the adapter's long-click listener, then unchecks the checkbox, hides the operate bar
 * and clears the entry's selected flag.
 */
package com.pelrelin.app.adapter;

import android.view.View;

import com.pelrelin.app.FileEntry;

final class LongPressDismissClickListener implements View.OnClickListener {
    final RemoteFileListAdapter owner;
    private final int position;
    private final RowHolder holder;
    private final FileEntry item;

    LongPressDismissClickListener(RemoteFileListAdapter owner, int position, RowHolder holder,
                                  FileEntry item) {
        this.owner = owner;
        this.position = position;
        this.holder = holder;
        this.item = item;
    }

    @Override
    public final void onClick(View v) {
        // The parent is null and the id is 0, so the receiver can rely only on v and the position.
        this.owner.itemLongClickListener.onItemLongClick(null, v, this.position, 0);
        this.holder.checkBox.setChecked(false);
        this.holder.operateBar.setVisibility(View.GONE);
        // selected is the flag CloudMoreToggleClickListener flips, so the next quick-action tap
        // opens the bar again.
        this.item.selected = false;
    }
}
