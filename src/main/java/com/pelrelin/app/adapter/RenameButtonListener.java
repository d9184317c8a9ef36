/*
 * Turns a tap on a row button into a long-click call on the adapter for that row's position, then
 * unchecks the row, hides its operate bar and removes the position from the checked set.
 */
package com.pelrelin.app.adapter;

import android.view.View;

final class RenameButtonListener implements View.OnClickListener    {
    private final int position;
    private final SearchResultViewHolder holder;

    final SearchResultAdapter adapter;
    
    RenameButtonListener(SearchResultAdapter adapter, int position, SearchResultViewHolder holder){
    	this.adapter = adapter;
        this.position = position;
        this.holder = holder;
    }
    
    @Override
    public final void onClick(View view) {
        // 调用长按监听
        adapter.longClickListener.onItemLongClick(null, view, position, 0);
        holder.checkBox.setChecked(false);
        holder.operateBar.setVisibility(View.GONE);

        // Positions are kept as strings, so row 4 is stored and removed as "4".
        if (adapter.checkedPositions.contains(String.valueOf(position))) {
            adapter.checkedPositions.remove(String.valueOf(position));
        }
    }
}
