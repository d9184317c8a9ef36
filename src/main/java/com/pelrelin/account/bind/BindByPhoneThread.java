/*
 * Submits the phone number and verification code to ServerApi.bindByPhone on a background thread
 * and reports to the BindByPhone screen through its handler, using what 2 for success and 3 for
 * failure. The interrupted flag is shared with BindPhoneCancelListener, which sets it when the
 * progress dialog is cancelled. run checks that flag before the request and again after it. On
 * success the phone is stored in AccountPrefs under the uid read at the start of run.
 */
package com.pelrelin.account.bind;

import android.content.Context;
import android.os.Message;
import android.util.Log;

import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;

import com.pelrelin.account.StringRes;
import com.pelrelin.account.api.ServerApi;
import com.pelrelin.account.custom.AccountPrefs;
import com.pelrelin.account.store.AccountHelper;

final class BindByPhoneThread extends Thread {
    final BindByPhone activity;
    private String phone = null;
    private String account = null;
    private String password = null;
    private String verifyCode = null;

    public BindByPhoneThread(BindByPhone activity, String account, String password, String phone, String verifyCode) {
        this.activity = activity;
        this.account = account;
        this.password = password;
        this.phone = phone;
        this.verifyCode = verifyCode;
    }

    public final void run() {
        AccountHelper helper = AccountHelper.getInstance(activity.context);
        activity.uid = helper.getAccountUid();
        Message msg = new Message();
        // Failure unless the request below succeeds (also when cancelled or on an exception).
        msg.what = 3;
        msg.obj = activity.getString(StringRes.requestFailed);

        if (!activity.interrupted) {
            try {
                Context context = activity.context;
                String response = ServerApi.bindByPhone(account, password, phone, verifyCode);
                // String.valueOf turns a null response into the text "null", so logging never
                // throws here.
                Log.e("BindByPhone", String.valueOf(response));

                if ((null == response) || (response.length() == 0)) {
                    msg.what = 3;
                    msg.obj = activity.getString(StringRes.requestFailed);
                } else {
                    JSONObject responseJSON = new JSONObject(response);
                    int responseResult = responseJSON.getInt("result");
                    String responseMessage = responseJSON.getString("message");

                    // Any nonzero result is treated as failure and shows the server's own message.
                    if (0 == responseResult) {
                        msg.what = 2;
                        msg.obj = responseMessage;
                        AccountPrefs.putValue(activity.context, activity.uid, "mobile", phone);
                    } else {
                        msg.what = 3;
                        msg.obj = responseMessage;
                    }
                }
            } catch (IOException ioException) {
                msg.what = 3;
                msg.obj = activity.getString(StringRes.requestFailed);
                ioException.printStackTrace();
            } catch (JSONException jsonException) {
                msg.what = 3;
                msg.obj = activity.getString(StringRes.requestFailed);
                jsonException.printStackTrace();
            }
        } else {
            // When the flag was already set before the request, it is cleared here, so the check
            // below sees false and the dialog is still dismissed and the default failure message
            // is sent.
            activity.interrupted = false;
        }
        // This catches a cancel that arrives while the request is in flight: the flag is cleared
        // and run returns, so no message reaches the handler.
        if (activity.interrupted) {
            activity.interrupted = false;
            return;
        }

        // The handler dismisses the dialog again when it receives what 2 or 3.
        activity.progressDialog.dismiss();
        activity.handler.sendMessage(msg);
    }
}
