/*
 * Turns the codes posted by SendVerifyCodeThread (0 and 1) and BindByPhoneThread (2 and 3) into UI
 * changes on BindByPhone. A successful send starts the resend countdown and saves the code. A
 * failed send cancels any running countdown. Bind results dismiss the progress dialog and show
 * either a result dialog or the bind dialog with the message text.
 */
package com.pelrelin.account.bind;

import android.os.Handler;
import android.os.Message;

import com.pelrelin.account.StringRes;

final class BindPhoneHandler extends Handler {
    final BindByPhone activity;

    BindPhoneHandler(BindByPhone activity) {
        this.activity = activity;
    }

    @Override
    public final void handleMessage(Message message) {
        switch (message.what) {
            case 2: // 绑定成功
                activity.progressDialog.dismiss();
                BindByPhone.showResultDialog(activity, activity.getString(StringRes.bindSuccessTitle), activity.getString(StringRes.bindSuccessMessage), 2);
                com.umeng.analytics.MobclickAgent.onEvent(activity.context, "bind_success");
                return;
            case 0: // 验证码发送成功
                activity.countDownTimer.start();
                activity.saveVerifyCode();
                BindByPhone.showResultDialog(activity, activity.getString(StringRes.sendVerifyCode), (String) message.obj, 0);
                return;
            case 3: // 绑定失败
                activity.progressDialog.dismiss();
                BindByPhone.showBindDialog(activity, (String) message.obj);
                return;
            case 1: // 验证码发送失败
                // The timer may be null here, so it is cancelled only when present.
                if (null != activity.countDownTimer) {
                    activity.countDownTimer.cancel();
                }
                BindByPhone.showBindDialog(activity, (String) message.obj);
                return;
            // Any other code is ignored.
            default:
                return;
        }
    }
}
