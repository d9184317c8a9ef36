/*
 * Background thread that sends the user's security question answers to the server and reports
 * success or failure to SecuritySetting's handler. It reads the uid and auth token from
 * AccountHelper and calls ServerApi.saveSecurityQuestions with the list given to the constructor.
 * On result 0 it records setSecurityQuestion as "1" in AccountPrefs. The setting's saving flag
 * serves as a cancel flag and is checked before and after the request, so a cancel at either point
 * suppresses the message; run leaves the flag false.
 */
package com.pelrelin.account.setting;

import android.content.Context;
import android.os.Message;

import java.io.IOException;
import java.util.ArrayList;

import org.apache.http.conn.ConnectTimeoutException;
import org.json.JSONException;
import org.json.JSONObject;

import com.pelrelin.account.StringRes;
import com.pelrelin.account.api.ServerApi;
import com.pelrelin.account.custom.AccountPrefs;
import com.pelrelin.account.store.AccountHelper;
import com.pelrelin.account.store.AuthCallback;

final class SecurityQuestionSaver extends Thread {

    final SecuritySetting securitySetting;

    private String username = null;
    private String token = null;
    private ArrayList questions = null;

    public SecurityQuestionSaver(SecuritySetting securitySetting,
            ArrayList list) {
        this.securitySetting = securitySetting;
        this.questions = list;
    }

    @Override
    public final void run() {
        AccountHelper helper =
            AccountHelper.getInstance(this.securitySetting.appContext);
        this.username = helper.getAccountUid();
        this.token = helper.getAuthToken((AuthCallback) null);

        // save security questions to server
        Message message = new Message();
        // When saving is set, the request is skipped and the flag cleared. No message is sent
        // for a canceled save.
        boolean canceled = this.securitySetting.saving;
        if (!canceled) {
            try {
                Context appContext = this.securitySetting.appContext;
                String userId = this.username;
                String userToken = this.token;
                ArrayList userQuestions = this.questions;
                String result =
                    ServerApi.saveSecurityQuestions(userId, userToken,
                            userQuestions);
                // An empty reply fails with code 0x3 and the emptyResponse text.
                if (result == null || result.length() == 0) {
                    message.what = 0x3;
                    message.obj =
                        this.securitySetting.getString(StringRes.emptyResponse);
                } else {
                    JSONObject json = new JSONObject(result);
                    int ret = json.getInt("result");
                    // A missing message key throws JSONException and fails the save even when
                    // result is 0.
                    String errMsg = json.getString("message");
                    if (ret == 0) {
                        // post success
                        message.what = 0x2;
                        // This cached flag is written before the cancel check below. A save
                        // canceled during the request therefore still marks the questions as set
                        // locally, though no success is reported.
                        AccountPrefs.putValue(
                                this.securitySetting.appContext,
                                this.username,
                                "setSecurityQuestion", "1");
                    } else {
                        // post error message
                        message.what = 0x3;
                        // Success carries no obj; the handler's 0x2 branch does not read one.
                        message.obj = errMsg;
                    }
                }
            } catch (ConnectTimeoutException e) {
                // ConnectTimeoutException is an IOException, so it must be caught first to keep
                // its separate connectTimeout text.
                message.what = 0x3;
                message.obj =
                    this.securitySetting.getString(StringRes.connectTimeout);
            } catch (IOException e) {
                message.what = 0x3;
                message.obj =
                    this.securitySetting.getString(StringRes.requestFailed);
                e.printStackTrace();
            } catch (JSONException e) {
                message.what = 0x3;
                message.obj =
                    this.securitySetting.getString(StringRes.requestFailed);
                e.printStackTrace();
            }
        } else {
            // canceled
            this.securitySetting.saving = false;
        }
        // a cancel made while the request ran drops the result and clears the flag
        if (this.securitySetting.saving) {
            // Example: cancel is pressed while saveSecurityQuestions is waiting. saving is true
            // here, so canceled becomes true, the flag resets, and the built 0x2 or 0x3 message is
            // never sent.
            canceled = true;
            this.securitySetting.saving = false;
        }
        // dismiss progress dialog
        this.securitySetting.progressDialog.dismiss();
        // send message
        if (!canceled) {
            // The dialog was dismissed above on every path; only this send depends on canceled.
            this.securitySetting.handler.sendMessage(message);
        }
    }
}
