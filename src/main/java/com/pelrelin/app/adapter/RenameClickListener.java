/*
 * Handles a tap on the rename button in a FileListAdapter row. It forwards the tap and position to
 * the adapter's item click listener, then collapses the row's operate bar.
 */
package com.pelrelin.app.adapter;

import android.view.View;

import com.pelrelin.app.base.AccountInfo;

final class RenameClickListener implements View.OnClickListener {
    final FileListAdapter owner;
    private final int position;
    private final RowHolder holder;
    private final AccountInfo item;

    RenameClickListener(FileListAdapter owner, int position, RowHolder holder, AccountInfo
            item) {
        this.owner = owner;
        this.position = position;
        this.holder = holder;
        this.item = item;
    }

    @Override
    public final void onClick(View v) {
        // The null parent and 0 id leave v and the position as the receiver's only way to tell
        // rename from the other buttons.
        this.owner.itemClickListener.onItemClick(null, v, this.position, 0);
        this.holder.quickActionButton.setChecked(false);
        this.holder.operateBar.setVisibility(View.GONE);
        // Clearing autoLogin keeps the row collapsed when getView next binds it.
        this.item.autoLogin = false;
    }
}
