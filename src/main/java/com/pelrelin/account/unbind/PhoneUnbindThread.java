/*
 * Performs the phone unbind request on a background thread and hands the result to the activity's
 * handler as a Message: what 0 on success, what 1 with a String reason otherwise. The cancelled
 * flag is checked before the request and always reset to false before posting. A successful
 * response also stores an empty "mobile" value for the account uid.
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

class PhoneUnbindThread extends Thread {

    final UnbindByPhone phoneActivity;

    /**
     * mobile is the number the user typed; phone is the bound number read from preferences, passed
     * unchanged.
     */
    private String uid = null, mobile = null, phone = null;

    public PhoneUnbindThread(UnbindByPhone phoneActivity, String uid, String mobile, String phone) {
        this.phoneActivity = phoneActivity;
        this.uid = uid;
        this.mobile = mobile;
        this.phone = phone;
    }

    @Override
    public final void run() {
        AccountHelper holder = AccountHelper.getInstance(phoneActivity.context);
        // The uid is refreshed from AccountHelper here, after the request arguments were fixed in
        // the constructor, so the preference write below uses this value while the request uses
        // the one passed in.
        phoneActivity.uid = holder.getAccountUid();

        Message message = new Message();
        // Failure unless the request below succeeds (also when cancelled or on an exception).
        message.what = 1;
        message.obj = phoneActivity.getString(StringRes.networkError);
        if (!phoneActivity.cancelled) {
            try {
                String response = ServerApi.unbindMobile(uid, mobile, phone);
                Log.e("UnbindByPhone", String.valueOf(response));
                if (response == null || response.length() == 0) {
                    message.what = 1;
                    message.obj = phoneActivity.getString(StringRes.emptyResponse);
                } else {
                    JSONObject jsonObj = new JSONObject(response);
                    int result = jsonObj.getInt("result");
                    String msg = jsonObj.getString("message");
                    if (result == 0) {
                        message.what = 0;
                        message.obj = msg;

                        AccountPrefs.putValue(phoneActivity.context,
                                phoneActivity.uid, "mobile", "");
                    } else {
                        message.what = 1;
                        // Codes 27 and 9 replace the server's text with localized messages; any
                        // other non-zero code shows the server's message as is.
                        if (result == 27) {
                            message.obj = phoneActivity.getString(StringRes.resultCode27Message);

                        } else if (result == 9) {
                            message.obj = phoneActivity.context.getResources()
                                    .getString(StringRes.resultCode9Message);
                        } else {
                            message.obj = msg;
                        }
                    }
                }
            } catch (IOException e) {
                e.printStackTrace();
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        phoneActivity.cancelled = false;

        phoneActivity.handler.sendMessage(message);
    }
}
