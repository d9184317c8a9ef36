/*
 * Handles a tap on a search row's check toggle. Going by the toggle's state after the tap, it
 * records or drops the row's position in the adapter's checkedPositions and shows or hides that
 * row's operate bar. When the checked row is near the bottom of the list, it scrolls the list
 * forward so the opened bar can be seen.
 */
package com.pelrelin.app.adapter;

import android.view.View;

import share.system.Logger;

final class SearchResultCheckListener implements View.OnClickListener {
    private final SearchResultViewHolder holder;
    private final int            position;

    final SearchResultAdapter adapter;

    SearchResultCheckListener(SearchResultAdapter adapter, SearchResultViewHolder holder, int position){
        this.adapter = adapter;
        this.holder = holder;
        this.position = position;
    }

    @Override
    public final void onClick(View view) {
        Logger.log(SearchResultAdapter.class, "holder.checkbox.isChecked():" + holder.checkBox.isChecked());
        if (holder.checkBox.isChecked()) {
            // The position is added at most once, so a single remove clears it.
            if (!adapter.checkedPositions.contains(String.valueOf(position))) {
                adapter.checkedPositions.add(String.valueOf(position));
            }

            holder.operateBar.setVisibility(View.VISIBLE);

            // 选中项靠近列表底部时向下滚动，使操作栏可见
            int lastVisiblePosition = this.adapter.listView.getLastVisiblePosition();
            // For example, with the last visible row at 10 and this position 9, margin is 1, so
            // the list moves to first visible + 2; position 10 moves it 3 rows.
            int margin = lastVisiblePosition - position;
            if (margin <= 1) {
                int num = 3 - margin;
                // Passing first visible + num to setSelection moves the list forward by num rows.
                // A row past the last visible one gives a negative margin and so a larger jump.
                int firstVisiblePosition = this.adapter.listView.getFirstVisiblePosition();

                this.adapter.listView.setSelection(firstVisiblePosition + num);
            }

            holder.operateBar.setVisibility(View.VISIBLE);
        } else {
            if (adapter.checkedPositions.contains(String.valueOf(position))) {
                // remove(Object) matches by equals, so the string form finds the stored entry.
                adapter.checkedPositions.remove(String.valueOf(position));
            }
            holder.operateBar.setVisibility(View.GONE);
        }
    }
}
