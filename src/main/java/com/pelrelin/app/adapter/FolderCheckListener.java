/*
 * Copies a folder row's checkbox state into the matching SyncInfo item of the adapter's list,
 * storing status "1" when checked and "0" when unchecked, so getView can restore it later.
 */
package com.pelrelin.app.adapter;

import android.widget.CompoundButton;

import com.pelrelin.app.base.SyncInfo;

final class FolderCheckListener implements CompoundButton.OnCheckedChangeListener {
    private final int            position;

    final FolderListAdapter adapter;

    FolderCheckListener(FolderListAdapter adapter, int position){
        this.adapter = adapter;
        this.position = position;
    }

    @Override
    public final void onCheckedChanged(CompoundButton arg0, boolean arg1) {
        // The position is fixed when the listener is built, so getView replaces it on every
        // rebind.
        SyncInfo info = (SyncInfo) this.adapter.items.get(position);
        if (arg1) {
            info.setStatus("1");
        } else {
            info.setStatus("0");
        }
    }

}
