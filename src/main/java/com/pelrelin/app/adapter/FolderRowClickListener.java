/*
 * Toggles a row's checkbox when the whole row is tapped; the checkbox's own change listener, when
 * one is set, then records the new state.
 */
package com.pelrelin.app.adapter;

import android.view.View;
import android.widget.CheckBox;

final class FolderRowClickListener implements View.OnClickListener    {
    private final ItemHolder itemHolder;

    final FolderListAdapter adapter;
    
    FolderRowClickListener(FolderListAdapter adapter, ItemHolder itemHolder){
    	this.adapter = adapter;
        this.itemHolder = itemHolder;
    }
    
    @Override
    public final void onClick(View view) {
        CheckBox cb = this.itemHolder.checkBox;
        // With no checkbox found in the layout the tap does nothing.
        if (cb != null) {
            boolean oldChecked = this.itemHolder.checkBox.isChecked();
            this.itemHolder.checkBox.setChecked(!oldChecked);
        }
    }
}
