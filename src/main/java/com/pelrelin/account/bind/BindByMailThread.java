/*
 * Runs the mail-binding request off the UI thread and reports the outcome to the owning BindByMail
 * screen as a Message on its handler. run reads the account uid into the activity, then, unless
 * the activity's cancelled flag is set, calls ServerApi.bindByMail and maps the JSON result code
 * to message.what. On success it also stores the mail in AccountPrefs under that uid. The
 * cancelled flag is shared with the activity and is always cleared at the end of run, so one
 * cancel skips exactly one run.
 */
package com.pelrelin.account.bind;

import android.content.Context;
import android.os.Message;

import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;

import com.pelrelin.account.StringRes;
import com.pelrelin.account.api.ServerApi;
import com.pelrelin.account.custom.AccountPrefs;
import com.pelrelin.account.store.AccountHelper;

final class BindByMailThread extends Thread {
    final BindByMail activity;
    private String mail = null;
    private String account = null;
    private String password = null;

    public BindByMailThread(BindByMail activity, String account, String password, String mail) {
        this.activity = activity;
        this.account = account;
        this.password = password;
        // The address is lowercased once here, so the request and the stored preference use the
        // same form; a null mail throws here, in the constructor, before the thread starts.
        this.mail = mail.toLowerCase();
    }

    @Override
    public final void run() {
        // The uid is written to the shared activity field before the request because the success
        // branch stores the mail under activity.uid.
        activity.uid = AccountHelper.getInstance(activity.context).getAccountUid();
        Message message = new Message();

        // what: 0 绑定成功, 1 绑定失败, 2 服务端返回结果码48
        if (!activity.cancelled) {
            try {
                Context context = activity.context;
                String response = ServerApi.bindByMail(account, password, mail);
                if (null == response || response.length() == 0) {
                    message.what = 1;
                    message.obj = activity.getString(StringRes.requestFailed);
                } else {
                    JSONObject responseJSONObject = new JSONObject(response);
                    int result = responseJSONObject.getInt("result");
                    String responseMessage = responseJSONObject.getString("message");
                    // Result 0 gives what 0 with the server message; 48 gives what 2; 59 gives
                    // what 1 with a local string in place of the server text; any other code gives
                    // what 1 with the server text.
                    if (0 == result) {
                        message.what = 0;
                        message.obj = responseMessage;
                        AccountPrefs.putValue(activity.context, activity.uid, "mail", mail);
                    } else if (48 == result) {
                        message.what = 2;
                        message.obj = responseMessage;
                    } else if (59 == result) {
                        message.what = 1;
                        message.obj = activity.getString(StringRes.bindMailError);
                    } else {
                        message.what = 1;
                        message.obj = responseMessage;
                    }
                }
            } catch (IOException e) {
                message.what = 1;
                message.obj = activity.getString(StringRes.requestFailed);
                e.printStackTrace();
            } catch (JSONException e) {
                message.what = 1;
                message.obj = activity.getString(StringRes.requestFailed);
                e.printStackTrace();
            } finally {
                // Sending in finally means every run that was not cancelled posts exactly one
                // message, even when the request or the JSON parsing throws.
                activity.handler.sendMessage(message);
            }
        }
        activity.cancelled = false;
    }
}
