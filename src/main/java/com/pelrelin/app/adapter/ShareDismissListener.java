/*
 * Cancel-button handler for a share row's operate bar: closes the adapter's popup if it is shown,
 * posts message 0x2842 with the row index in arg1 to the adapter's handler, then collapses the
 * row.
 */
package com.pelrelin.app.adapter;

import android.os.Message;
import android.view.View;

import com.pelrelin.app.ShareFileItem;

/**
 * 实现操作栏取消按钮点击回调
 */
final class ShareDismissListener implements View.OnClickListener {
    /**
     * 文件列表节点适配器
     */
    final ShareFileListAdapter adapter;
    /**
     * 操作文件在文件列表中的索引
     */
    private final int position;
    /**
     * 文件列表节点视图的holder
     */
    private final ShareFileViewHolder holder;
    /**
     * 分享文件条目
     */
    private final ShareFileItem item;

    /**
     * Constructor.
     *
     * @param fileListAdapter   文件列表节点适配器
     * @param index             文件索引
     * @param fileViewHolder    文件列表节点视图的holder
     * @param cloudShareFileItem 分享文件条目
     */
    ShareDismissListener(ShareFileListAdapter fileListAdapter,
                         int index, ShareFileViewHolder fileViewHolder,
                         ShareFileItem cloudShareFileItem) {
        adapter = fileListAdapter;
        position = index;
        holder = fileViewHolder;
        item = cloudShareFileItem;
    }

    @Override
    public final void onClick(View view) {
        // popup is null until the adapter builds one, so it is checked before isShowing.
        if (adapter.popup != null && adapter.popup.isShowing()) {
            adapter.popup.dismiss();
        }

        Message msg = adapter.handler.obtainMessage(0x2842);
        msg.arg1 = position;
        adapter.handler.sendMessage(msg);
        // Unchecking the toggle, hiding the bar and clearing selected together put the row back in
        // the state RowToggleListener treats as closed, so its next tap reopens the bar.
        holder.quickActionButton.setChecked(false);
        holder.operateBar.setVisibility(View.GONE);
        item.selected = false;
    }
}
