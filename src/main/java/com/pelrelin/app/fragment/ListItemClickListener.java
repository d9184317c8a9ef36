/*
 * Forwards a list item click to the fragment's handler as message 10204, with the clicked position
 * in arg1, so the handler does the work instead of the click callback.
 */
package com.pelrelin.app.fragment;

import android.os.Message;
import android.view.View;
import android.widget.AdapterView;

final class ListItemClickListener implements AdapterView.OnItemClickListener {
    final ShareListFragment fragment;

    ListItemClickListener(ShareListFragment shareListFragment) {
        this.fragment = shareListFragment;
    }

    @Override
    public final void onItemClick(AdapterView<?> adapterView, View v, int position, long id) {
        Message m = fragment.handler.obtainMessage(10204);
        m.arg1 = position;
        fragment.handler.sendMessage(m);
    }
}
