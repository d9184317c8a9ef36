/*
 * Handler for the SwitchUser screen that turns integer codes into UI actions. Code 1 shows an
 * error alert with the screen's current message, code 2 hides the progress dialog if it is
 * showing, and code 3 navigates onward. Every other code is ignored, and the base class handler
 * runs in all cases.
 */
package com.pelrelin.app;

import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;

final class SwitchUserHandler extends Handler {

    final SwitchUser user;

    SwitchUserHandler(SwitchUser switchuser) {
        user = switchuser;
    }

    @Override
    public final void handleMessage(Message message) {
        switch (message.what) {

            default:
                break;

            case 1: // '\001'
                AlertDialogs.showErrorAlert(user.context, user.message,
                        user.dialogClickListener);
                break;

            case 2: // '\002'
                // The null and isShowing checks make a repeated code 2 harmless.
                if (user.progressDialog != null && user.progressDialog.isShowing()) {
                    user.progressDialog.dismiss();
                }
                break;

            case 3: // '\003'
                Intent intent = new Intent();
                // CLEAR_TOP reuses an instance of the target already in the task and closes the
                // activities above it.
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                // A login marked in progress wins: the flag is cleared so it applies once, and
                // FirstLoginPrompt opens. Otherwise MainTabHost opens when a selected box can be
                // restored, and Equipment when it cannot.
                if (user.loginInProgress) {
                    user.loginInProgress = false;
                    intent.setComponent(new ComponentName("com.pelrelin.app",
                            "com.pelrelin.app.FirstLoginPrompt"));
                } else if (AppConstants.restoreSelectedBox(user.context)) {
                    intent.setComponent(new ComponentName("com.pelrelin.app",
                            "com.pelrelin.app.MainTabHost"));
                } else {
                    intent.setComponent(new ComponentName("com.pelrelin.app", "com.pelrelin.app.Equipment"));
                }
                // The SwitchUser screen itself is not finished here.
                user.startActivity(intent);
                break;
        }
        super.handleMessage(message);
    }
}
