/*
 * Opens or closes the operate bar of one share-file row. The item's selected flag records which
 * state the bar is in, and opening a row near the bottom of the visible list scrolls the list so
 * the bar can show.
 */
package com.pelrelin.app.adapter;

import android.view.View;

import com.pelrelin.app.ShareFileItem;

/**
 * 展开或收起条目操作栏，必要时滚动列表使其可见
 */
final class RowToggleListener implements View.OnClickListener {
    /**
     * 文件列表节点适配器
     */
    final ShareFileListAdapter adapter;
    /**
     * 分享文件条目
     */
    private final ShareFileItem item;
    /**
     * 文件列表节点视图的holder
     */
    private final ShareFileViewHolder holder;
    /**
     * 文件索引
     */
    private final int position;

    /**
     * Constructor.
     * 构造函数
     *
     * @param fileListAdapter   文件列表节点适配器
     * @param cloudShareFileItem 分享文件条目
     * @param fileViewHolder    文件节点视图的holder
     * @param index             文件索引
     */
    RowToggleListener(ShareFileListAdapter fileListAdapter,
                      ShareFileItem cloudShareFileItem, ShareFileViewHolder fileViewHolder,
                      int index) {
        adapter = fileListAdapter;
        item = cloudShareFileItem;
        holder = fileViewHolder;
        position = index;
    }

    @Override
    public final void onClick(View view) {
        if (!item.selected) {
            holder.operateBar.setVisibility(View.VISIBLE);
            // difference counts the visible rows below this one; e.g. last visible 10 and position
            // 9 give 1, so with first visible 4 the list selects 4+3-1=6 and jumps forward.
            int difference = adapter.listView.getLastVisiblePosition() - position;
            if (difference <= 1) {
                adapter.listView.setSelection((adapter.listView
                        .getFirstVisiblePosition() + 3) - difference);
            }
        } else {
            holder.operateBar.setVisibility(View.GONE);
        }
        // The flag is flipped only after the branch has read its old value.
        item.selected = !item.selected;
    }
}
