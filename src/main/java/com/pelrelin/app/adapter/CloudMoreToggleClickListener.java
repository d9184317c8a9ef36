/*
 * Expands or collapses a RemoteFileListAdapter row's operate bar when its quick-action button is
 * tapped. The entry's selected flag records whether the bar is open.
 */
package com.pelrelin.app.adapter;

import android.view.View;

import com.pelrelin.app.FileEntry;

final class CloudMoreToggleClickListener implements View.OnClickListener {
    final RemoteFileListAdapter owner;
    private final FileEntry item;
    private final RowHolder holder;
    private final int position;

    CloudMoreToggleClickListener(RemoteFileListAdapter owner, FileEntry item, RowHolder holder,
                                 int position) {
        this.owner = owner;
        this.item = item;
        this.holder = holder;
        this.position = position;
    }

    @Override
    public final void onClick(View v) {
        boolean newState;
        if (!this.item.selected) {
            this.holder.operateBar.setVisibility(View.VISIBLE);
            // Worked example: first visible 10, last visible 18, position 17 gives 1, so the list
            // is set to start at 12 and shifts up two rows. Position 18 gives 0 and a start at 13.
            int indexOfItem = this.owner.listView.getLastVisiblePosition() - this.position;
            // Scroll so the expanded operate bar near the bottom stays visible
            if (indexOfItem <= 1) {
                this.owner.listView.setSelection((3 - indexOfItem) + this.owner.listView.getFirstVisiblePosition());
            }
        } else {
            this.holder.operateBar.setVisibility(View.GONE);
        }
        FileEntry fileEntry = this.item;
        if (!this.item.selected) {
            newState = true;
        } else {
            newState = false;
        }
        // The flag flips only after the visibility change, so the next tap reads it as the bar's
        // current state and does the opposite.
        fileEntry.selected = newState;
    }
}
