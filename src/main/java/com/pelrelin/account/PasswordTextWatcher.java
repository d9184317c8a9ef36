/*
 * Watches the password field. After each edit it copies the text into the activity and fills the
 * digit boxes. Once four characters are present, it compares them with the lockScreenPassword
 * stored in the login_info preferences. A match sets RESULT_OK and finishes the activity. A
 * mismatch schedules ClearPasswordTask after 200 ms, which resets the input through LockHandler.
 */
package com.pelrelin.account;

import android.app.Activity;
import android.content.Context;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.widget.EditText;

import java.util.Timer;

final class PasswordTextWatcher
    implements TextWatcher
{

    final AccountLockScreenActivity activity;

    PasswordTextWatcher(AccountLockScreenActivity activity)
    {
        super();
        this.activity = activity;
    }

    public final void afterTextChanged(Editable editable)
    {   
        // The length must stay at or below four, because it indexes the four boxes directly.
        int j = activity.passwordInput.getText().length();
        activity.password = activity.passwordInput.getText().toString();
        for (int i = 0; i < j; i++) {// 设置密码锁输入效果
            ((EditText)activity.editTexts.get(i)).setText(activity.password.substring(i));
        }
        // Blanks the boxes beyond the current length. For example, a length of 2 clears boxes 2
        // and 3 after a deletion.
        for(int k = j; k < 4; k++)
            ((EditText)(activity.editTexts.get(k))).setText("");

        // The check runs only at exactly four characters; shorter input just updates the boxes.
        if(j == 4) {
            String s = activity.getSharedPreferences("login_info", Context.MODE_PRIVATE).getString("lockScreenPassword", "");
            // An empty stored password never matches, so no code unlocks until one has been saved.
            if(!TextUtils.isEmpty(s) && !TextUtils.isEmpty(activity.password) && s.equals(activity.password)) {
                activity.setResult(Activity.RESULT_OK);
                activity.finish();
            } else {
                activity.unlockTimer = new Timer();
                if(activity.unlockTimer != null) {
                    // Cancels any pending clear, so only the task for the latest failure fires.
                    if(activity.clearTask != null)
                        activity.clearTask.cancel();
                    activity.clearTask = new ClearPasswordTask(activity);
                    // The 200 ms delay keeps the fourth digit on screen briefly before the reset.
                    activity.unlockTimer.schedule(activity.clearTask, 200L);
                }
            }
        }
    }

    public final void beforeTextChanged(CharSequence charsequence, int i, int j, int k)
    {
    }

    public final void onTextChanged(CharSequence charsequence, int i, int j, int k)
    {
    }
}
