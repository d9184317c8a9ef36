/*
 * Mirrors a FileListAdapter row checkbox into its AccountInfo, and notifies the adapter's
 * ItemCallback when one is set.
 */
package com.pelrelin.app.adapter;

import android.widget.CompoundButton;

import com.pelrelin.app.base.AccountInfo;

final class FileCheckChangeListener implements CompoundButton.OnCheckedChangeListener {
    final FileListAdapter owner;
    private final AccountInfo item;

    FileCheckChangeListener(FileListAdapter owner, AccountInfo item) {
        this.owner = owner;
        this.item = item;
    }

    @Override
    public final void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // isLoggedIn is the state getView restores into the checkbox, so it must be updated before
        // the callback sees the item.
        this.item.setLoggedIn(isChecked);
        if (this.owner.itemActionListener != null) {
            this.owner.itemActionListener.onSelectChanged(isChecked, this.item);
        }
    }
}
