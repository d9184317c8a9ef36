/*
 * Requests a verification code for a phone number through ServerApi.sendVerifyCode on a background
 * thread. It reports to BindByPhone's handler with what 0 for success and 1 for failure. On
 * success it writes the code and phone returned by the server into the activity's shared
 * verifyCode and phone fields. The shared interrupted and active flags decide whether the request
 * runs and whether its result is posted.
 */
package com.pelrelin.account.bind;

import android.content.Context;
import android.os.Message;

import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;

import com.pelrelin.account.StringRes;
import com.pelrelin.account.api.ServerApi;

final class SendVerifyCodeThread extends Thread {
    final BindByPhone activity;
    private String phone = null;

    public SendVerifyCodeThread(BindByPhone activity, String phone) {
        this.activity = activity;
        this.phone = phone;
    }

    public final void run() {
        Message msg = new Message();

        // If the interrupted flag is already set, the else branch clears it and returns with no
        // request and no message, so one cancel consumes one run.
        if (!activity.interrupted) {
            try {
                Context context = activity.context;
                String response = ServerApi.sendVerifyCode(phone);
                if ((null == response) || (response.length() == 0)) {
                    msg.what = 1;
                    msg.obj = activity.getString(StringRes.requestFailed);
                } else {
                    JSONObject responseJSON = new JSONObject(response);
                    int result = responseJSON.getInt("result");
                    String message = responseJSON.getString("message");
                    if (0 == result) {
                        msg.what = 0;
                        msg.obj = message;
                        // If the verifyCode key is missing, getString throws and the catch below
                        // turns the message into failure (what 1), and activity.phone is left
                        // unchanged.
                        activity.verifyCode = responseJSON.getString("verifyCode");
                        activity.phone = phone;
                    } else {
                        msg.what = 1;
                        msg.obj = message;
                    }
                }
            } catch (IOException ioException) {
                msg.what = 1;
                msg.obj = activity.getString(StringRes.requestFailed);
                ioException.printStackTrace();
            } catch (JSONException jsonException) {
                msg.what = 1;
                msg.obj = activity.getString(StringRes.requestFailed);
                jsonException.printStackTrace();
            }
        } else {
            activity.interrupted = false;
            return;
        }

        // The result is posted only while the active flag is set; otherwise it is dropped,
        // although the fields above may already have been written.
        if (activity.active) {
            activity.handler.sendMessage(msg);
        }
    }
}
