/*
 * Receives the outcome that PhoneUnbindThread posts and shows it as a dialog. The handler is built
 * in the activity's field initializer, so this runs on the main thread. Code 0 shows a success
 * dialog whose button finishes the activity and logs an "unbind_success" event; code 1 shows the
 * carried reason with a button that only dismisses.
 */
package com.pelrelin.account.unbind;

import android.app.AlertDialog;
import android.os.Handler;
import android.os.Message;

import com.pelrelin.account.StringRes;

class PhoneHandler extends Handler {

    final UnbindByPhone phoneActivity;

    PhoneHandler(UnbindByPhone phoneActivity) {
        this.phoneActivity = phoneActivity;
    }

    @Override
    public final void handleMessage(Message msg) {
        switch (msg.what) {
            case 0:
                phoneActivity.dismissProgress();
                AlertDialog.Builder builder0 = new AlertDialog.Builder(phoneActivity.context);
                builder0.setTitle(StringRes.successDialogTitle);
                builder0.setMessage(phoneActivity.getString(StringRes.phoneUnbindSuccess));
                builder0.setPositiveButton(StringRes.confirm, new PhoneDialogExitListener(phoneActivity));
                builder0.show();
                com.umeng.analytics.MobclickAgent.onEvent(phoneActivity.context, "unbind_success");
                break;
            case 1:
                phoneActivity.dismissProgress();
                AlertDialog.Builder builder1 = new AlertDialog.Builder(phoneActivity.context);
                builder1.setTitle(StringRes.failureDialogTitle);
                // The thread always stores a String in obj for code 1, either the server message
                // or a localized error.
                builder1.setMessage((String) msg.obj);
                builder1.setPositiveButton(StringRes.confirm, new PhoneDialogDismissListener(phoneActivity));
                builder1.show();
                break;
        }
    }

}
