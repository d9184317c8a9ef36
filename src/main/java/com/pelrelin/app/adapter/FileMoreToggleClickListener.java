/*
 * Expands or collapses a FileListAdapter row's operate bar when its quick-action button is tapped.
 * It flips the item's autoLogin flag, which getView reads back as the expanded state.
 */
package com.pelrelin.app.adapter;

import android.view.View;

import com.pelrelin.app.base.AccountInfo;

final class FileMoreToggleClickListener implements View.OnClickListener {
    final FileListAdapter owner;
    private final AccountInfo item;
    private final RowHolder holder;
    private final int position;

    FileMoreToggleClickListener(FileListAdapter owner, AccountInfo item, RowHolder holder,
                                int position) {
        this.owner = owner;
        this.item = item;
        this.holder = holder;
        this.position = position;
    }

    @Override
    public final void onClick(View v) {
        boolean newState;
        if (!this.item.autoLogin) {
            this.holder.operateBar.setVisibility(View.VISIBLE);
            // Worked example: first visible 4, last visible 12, position 11 gives 1, so
            // setSelection(6) shifts the list up two rows. Position 12 gives 0 and
            // setSelection(7).
            int indexOfItem = this.owner.listView.getLastVisiblePosition() - this.position;
            // Scroll so the expanded operate bar near the bottom stays visible
            if (indexOfItem <= 1) {
                this.owner.listView
                        .setSelection((3 - indexOfItem) + this.owner.listView
                                .getFirstVisiblePosition());
            }
        } else {
            this.holder.operateBar.setVisibility(View.GONE);
        }
        AccountInfo accountInfo = this.item;
        if (!this.item.autoLogin) {
            newState = true;
        } else {
            newState = false;
        }
        // The flag is written after the view change, so it matches the bar's visibility until the
        // next tap or bind.
        accountInfo.autoLogin = newState;
    }
}
