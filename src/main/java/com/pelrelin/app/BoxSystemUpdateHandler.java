package com.pelrelin.app;

import android.os.Handler;
import android.os.Message;

final class BoxSystemUpdateHandler extends Handler {

    final BoxSystemUpdateActivity activity;

    BoxSystemUpdateHandler(
            BoxSystemUpdateActivity paramBoxSystemUpdateActivity) {
        activity = paramBoxSystemUpdateActivity;
    }

    public final void handleMessage(Message paramMessage) {
        // Codes 0 and 1 call access$000 and access$300. Codes 2 and 3 both call access$200: 2
        // passes the message's String obj and 3 passes "". Other codes are ignored.
        switch (paramMessage.what) {
        case 0: // '\0'
            BoxSystemUpdateActivity.access$000(activity);
            break;

        case 2: // '\002'
            String str = (String) paramMessage.obj;
            BoxSystemUpdateActivity.access$200(activity, str);
            break;

        case 1: // '\001'
            BoxSystemUpdateActivity.access$300(activity);
            break;

        case 3: // '\003'
            BoxSystemUpdateActivity.access$200(activity, "");
            break;

        }
    }
}
