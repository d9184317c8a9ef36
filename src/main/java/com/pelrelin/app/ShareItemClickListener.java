/*
 * Turns a list item click into message 10204 on share.uiHandler, with the position in arg1, so the
 * handler's queue deals with it; the row view and id are ignored.
 */
package com.pelrelin.app;

import android.os.Message;
import android.view.View;
import android.widget.AdapterView;

final class ShareItemClickListener implements AdapterView.OnItemClickListener {
    final Share share;

    ShareItemClickListener(Share share) {
        this.share = share;
    }

    @Override
    public final void onItemClick(AdapterView adapterview, View view, int pos,
            long l) {
		// send message
        Message message = share.uiHandler.obtainMessage(10204);
        message.arg1 = pos;
        share.uiHandler.sendMessage(message);
    }
}
