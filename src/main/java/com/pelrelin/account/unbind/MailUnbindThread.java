/*
 * Sends the mail unbind request off the main thread and reports the outcome to the activity's
 * handler as a Message: what 0 for success, what 1 for failure, with a String in obj. The
 * cancelled flag is checked before the request and reset to false before the message is posted, so
 * the next submit starts uncancelled. A successful response also stores an empty "mail" value for
 * the account uid.
 */
package com.pelrelin.account.unbind;

import android.os.Message;
import android.util.Log;

import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;

import com.pelrelin.account.StringRes;
import com.pelrelin.account.custom.AccountPrefs;
import com.pelrelin.account.api.ServerApi;
import com.pelrelin.account.store.AccountHelper;

class MailUnbindThread extends Thread {

    final UnbindByMail mailActivity;

    /**
     * email is the address the user typed; mailLower is the bound address read from preferences,
     * lower-cased in the constructor.
     */
    private String uid = null, email = null, mailLower = null;

    public MailUnbindThread(UnbindByMail mailActivity, String uid, String email, String mail) {
        this.mailActivity = mailActivity;
        this.uid = uid;
        this.email = email;
        this.mailLower = mail.toLowerCase();
    }

    @Override
    public final void run() {
        AccountHelper holder = AccountHelper.getInstance(mailActivity.context);
        // The uid is refreshed from AccountHelper after the request arguments were fixed in the
        // constructor, so the preference write below uses this value while the request uses the
        // one passed in.
        mailActivity.uid = holder.getAccountUid();
        Message message = new Message();
        // Failure unless the request below succeeds (also when cancelled or on an exception).
        message.what = 1;
        message.obj = mailActivity.getString(StringRes.networkError);
        if (!mailActivity.cancelled) {
            try {
                String response = ServerApi.unbindMail(uid, email, mailLower);

                Log.e("UnbindByPhone", String.valueOf(response));
                if (response == null || response.length() == 0) {
                    message.what = 1;
                    message.obj = mailActivity.getString(StringRes.emptyResponse);
                } else {
                    JSONObject jsonObject = new JSONObject(response);
                    int result = jsonObject.getInt("result");
                    String msg = jsonObject.getString("message");
                    // Result 0 is success; 9 gets a localized message in place of the server's
                    // text, and any other code shows the server's own message.
                    if (result == 0) {
                        message.what = 0;
                        message.obj = msg;

                        AccountPrefs.putValue(mailActivity.context, mailActivity.uid, "mail", "");
                    } else if (result == 9) {
                        message.obj = mailActivity.context.getResources().getString(StringRes.resultCode9Message);
                        message.what = 1;
                    } else {
                        message.obj = msg;
                        message.what = 1;
                    }
                }
            } catch (IOException e) {
                e.printStackTrace();
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        mailActivity.cancelled = false;

        mailActivity.handler.sendMessage(message);
    }

}
