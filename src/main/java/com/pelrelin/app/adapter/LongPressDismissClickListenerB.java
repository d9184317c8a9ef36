/*
 * Serves a second RemoteFileListAdapter operate button the same way. It sends the tap and position
 * to the long-click listener, then resets the row's checkbox, operate bar and selected flag.
 */
package com.pelrelin.app.adapter;

import android.view.View;

import com.pelrelin.app.FileEntry;

final class LongPressDismissClickListenerB implements View.OnClickListener {
    final RemoteFileListAdapter owner;
    private final int position;
    private final RowHolder holder;
    private final FileEntry item;

    LongPressDismissClickListenerB(RemoteFileListAdapter owner, int position, RowHolder holder,
                                   FileEntry item) {
        this.owner = owner;
        this.position = position;
        this.holder = holder;
        this.item = item;
    }

    @Override
    public final void onClick(View v) {
        // The null parent and 0 id mean the action is known only from v and the position.
        this.owner.itemLongClickListener.onItemLongClick(null, v, this.position, 0);
        this.holder.checkBox.setChecked(false);
        this.holder.operateBar.setVisibility(View.GONE);
        // Clearing selected matches the hidden bar, so CloudMoreToggleClickListener's next tap
        // expands rather than collapses.
        this.item.selected = false;
    }
}
