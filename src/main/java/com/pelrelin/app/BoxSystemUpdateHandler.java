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
        // Codes 0 and 1 call showUpdateSuccess and showUpdateFail. Codes 2 and 3 both call showNewBoxVersion: 2
        // passes the message's String obj and 3 passes "". Other codes are ignored.
        switch (paramMessage.what) {
        case 0: // '\0'
            BoxSystemUpdateActivity.showUpdateSuccess(activity);
            break;

        case 2: // '\002'
            String str = (String) paramMessage.obj;
            BoxSystemUpdateActivity.showNewBoxVersion(activity, str);
            break;

        case 1: // '\001'
            BoxSystemUpdateActivity.showUpdateFail(activity);
            break;

        case 3: // '\003'
            BoxSystemUpdateActivity.showNewBoxVersion(activity, "");
            break;

        }
    }
}
