/*
 * Handles one operate-bar button of a share row: posts message 0x2841 with the row index in arg1
 * to the adapter's handler, then unchecks the quick-action toggle, hides the bar and clears
 * selected, so a later RowToggleListener tap opens the bar again.
 */
package com.pelrelin.app.adapter;

import android.os.Message;
import android.view.View;

import com.pelrelin.app.ShareFileItem;

final class ShareCancelListener implements View.OnClickListener {
    final ShareFileListAdapter adapter;
    private final int position;
    private final ShareFileViewHolder holder;
    private final ShareFileItem item;

    ShareCancelListener(ShareFileListAdapter adpt, int fileIdx,
                        ShareFileViewHolder viewHolder, ShareFileItem sfitem) {
        adapter = adpt;
        position = fileIdx;
        holder = viewHolder;
        item = sfitem;
    }

    @Override
    public final void onClick(View view) {
        Message msg = adapter.handler.obtainMessage(0x2841);
        msg.arg1 = position;
        adapter.handler.sendMessage(msg);
        holder.quickActionButton.setChecked(false);
        holder.operateBar.setVisibility(View.GONE);
        item.selected = false;
    }
}
