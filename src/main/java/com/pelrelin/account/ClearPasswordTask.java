/*
 * Timer task that, when it fires, sends a message whose what is 1 to the activity's handler. This
 * moves the wrong-password reset off the timer thread and onto the handler's thread.
 */
package com.pelrelin.account;

import android.os.Message;

import java.util.TimerTask;

final class ClearPasswordTask extends TimerTask
{

    final AccountLockScreenActivity activity;

    ClearPasswordTask(AccountLockScreenActivity activity)
    {
        super();
        this.activity = activity;
    }

    public final void run()
    {
        Message message = new Message();
        message.what = 1;
        activity.handler.sendMessage(message);
    }
}
