/*
 * Performs the reset after a wrong four-digit code, on the thread the activity's handler is bound
 * to.
 */
package com.pelrelin.account;

import android.os.Handler;
import android.os.Message;
import android.widget.EditText;
import android.widget.Toast;

final class LockHandler extends Handler
{

    final AccountLockScreenActivity activity;

    LockHandler(AccountLockScreenActivity activity)
    {
        super();
        this.activity = activity;
    }

    public final void handleMessage(Message message)
    {
        switch(message.what)
        {
        // Code 1 is the value ClearPasswordTask sends. It clears the input and the boxes and shows
        // the password error toast.
        case 1:
            activity.passwordInput.setText("");
            // Loops a fixed four times, so editTexts must hold four boxes. Clearing passwordInput
            // just before already makes the watcher blank them, so this pass repeats that work.
            for(int j = 0; j < 4; j++)
                ((EditText)activity.editTexts.get(j)).setText("");
            Toast.makeText(activity, StringRes.passwordError, Toast.LENGTH_SHORT).show();
            break;
        default:
            break;
        }
        // Every code, including 1 after its reset, is also passed to the base Handler.
        super.handleMessage(message);
    }
}
