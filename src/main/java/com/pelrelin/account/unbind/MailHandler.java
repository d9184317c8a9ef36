/*
 * Receives the outcome that MailUnbindThread posts and shows it as a dialog. The activity creates
 * this handler in a field initializer, so messages are handled on the main thread, where dialogs
 * may be built. Code 0 means success and also logs an "unbind_success" analytics event, code 1
 * means failure, and any other code is ignored.
 */
package com.pelrelin.account.unbind;

import android.app.AlertDialog;
import android.os.Handler;
import android.os.Message;

import com.pelrelin.account.StringRes;

class MailHandler extends Handler {

    final UnbindByMail mailActivity;

    MailHandler(UnbindByMail mailActivity) {
        this.mailActivity = mailActivity;
    }

    @Override
    public final void handleMessage(Message msg) {
        switch (msg.what) {
            case 0:
                mailActivity.dismissProgress();
                AlertDialog.Builder builder0 = new AlertDialog.Builder(mailActivity.context);
                builder0.setTitle(StringRes.successDialogTitle);
                builder0.setMessage(mailActivity.getString(StringRes.mailUnbindSuccess));
                builder0.setPositiveButton(StringRes.confirm, new MailDialogExitListener(mailActivity));
                builder0.show();
                com.umeng.analytics.MobclickAgent.onEvent(mailActivity.context, "unbind_success");
                break;
            case 1:
                mailActivity.dismissProgress();

                AlertDialog.Builder builder1 = new AlertDialog.Builder(mailActivity.context);
                builder1.setTitle(StringRes.failureDialogTitle);
                // For code 1 the thread always puts a String in obj, either the server's message
                // or a localized error, so this cast holds.
                builder1.setMessage((String) msg.obj);
                builder1.setPositiveButton(StringRes.confirm, new MailDialogDismissListener(mailActivity));
                builder1.show();
                break;
            default:
                break;
        }
    }

}
