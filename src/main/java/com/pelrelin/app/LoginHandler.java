/*
 * Turns each message code posted to Login's handler into a screen action on the handler's thread.
 * The actions are the error alert with remoteQuestion, closing the progress dialog, the remote
 * dialog, moving on to the next screen, the unactivated-account dialog, and a toast.
 */
package com.pelrelin.app;

import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;

final class LoginHandler extends Handler
{
    final Login login;

    LoginHandler(Login login1)
    {
        super();
        login = login1;
    }

    public final void handleMessage(Message message)
    {
        switch (message.what)
        {
        case 1: // '\001'
            AlertDialogs.showErrorAlert(login.context, login.remoteQuestion, login.dialogListener);
            break;

        case 2: // '\002'
            // This only dismisses a dialog that exists and is showing, so a repeated message 2
            // does nothing.
            if (login.progressDialog != null && login.progressDialog.isShowing())
                login.progressDialog.dismiss();
            break;

        case 3: // '\003'
            login.showRemoteDialog();
            break;

        case 4: // '\004'
            Intent inent = new Intent();
            inent.putExtra("KEY_FROM_LOGIN", true);
            // remoteAnswered true goes to FirstLoginPrompt. Otherwise, restoreSelectedBox
            // returning false goes to Equipment and true goes to MainTabHost. Every route carries
            // KEY_FROM_LOGIN = true.
            if (login.remoteAnswered)
            {
                inent.setComponent(new ComponentName("com.pelrelin.app", "com.pelrelin.app.FirstLoginPrompt"));
            } else
            if (!AppConstants.restoreSelectedBox(login))
                inent.setComponent(new ComponentName("com.pelrelin.app", "com.pelrelin.app.Equipment"));
            else
                inent.setComponent(new ComponentName("com.pelrelin.app", "com.pelrelin.app.MainTabHost"));
            login.startActivity(inent);
            break;

        case 5: // '\005'
            // It passes the username and password as they are currently typed in the two boxes.
            login.showUnactivatedDialog(login.usernameInput.getText().toString(), login.passwordInput.getText().toString());
            break;

        case 6:
            // A null obj falls back to the registerpage_send_mail_faile string.
            String s = message.obj == null ? login.getString(R.string.registerpage_send_mail_faile) : message.obj.toString();
            login.showLongToast(s, 1);
            break;
        }
        super.handleMessage(message);
    }
}
