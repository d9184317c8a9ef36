/*
 * Background thread that fetches the list of security questions and posts the outcome to
 * SecuritySetting's handler. It calls ServerApi.getSecurityQuestions and parses the reply with
 * SecuritySetting.parseQuestions into the setting's questions field. It builds a message with code
 * 0x0 or 0x1 plus a text for the handler to show. The saving flag serves as a cancel flag here:
 * when it is set before the request, the request is skipped. At the end of run the flag is
 * cleared, the progress dialog is dismissed and the message is sent.
 */
package com.pelrelin.account.setting;

import android.content.Context;
import android.os.Message;
import android.util.Log;

import java.io.IOException;

import org.apache.http.conn.ConnectTimeoutException;
import org.json.JSONException;
import org.json.JSONObject;

import com.pelrelin.account.StringRes;
import com.pelrelin.account.api.ServerApi;

// 0x0: Load security question success
// 0x1: Load security question failed
// 0x2: Save security question success
// 0x3: Save security question failed
// 0x4: Show message by resource id
final class SecurityQuestionLoader extends Thread {

    final SecuritySetting securitySetting;

    SecurityQuestionLoader(SecuritySetting securitySetting) {
        this.securitySetting = securitySetting;
    }

    @Override
    public final void run() {
        Message message = new Message();
        if (!this.securitySetting.saving) {
            try {
                Context appContext = this.securitySetting.appContext;
                String result =
                    ServerApi.getSecurityQuestions(appContext);
                Log.e("SecuritySetting", String.valueOf(result));
                // A null or empty body fails, with the emptyResponse string as the message text.
                if (result == null || result.length() == 0) {
                    message.what = 0x1;
                    message.obj =
                        this.securitySetting.getString(StringRes.emptyResponse);
                } else {
                JSONObject json = new JSONObject(result);
                int ret = json.getInt("result");
                // getString throws JSONException when message is absent, so a reply without it
                // fails even when result is 0.
                String errMsg = json.getString("message");
                if (ret == 0) {
                    // The whole raw reply string, not the parsed object, is handed to
                    // parseQuestions.
                    this.securitySetting.questions =
                        SecuritySetting.parseQuestions(this.securitySetting, result);
                    message.what = 0x0;
                    message.obj = errMsg;
                } else {
                    // post error message
                    message.what = 0x1;
                    message.obj = errMsg;
                }
                }
            } catch (ConnectTimeoutException e) {
                // ConnectTimeoutException is a kind of IOException, so its catch must come before
                // the IOException one; it gets its own connectTimeout text.
                message.what = 0x1;
                message.obj = this.securitySetting.getString(StringRes.connectTimeout);
            } catch (IOException e) {
                message.what = 0x1;
                message.obj = this.securitySetting.getString(StringRes.requestFailed);
                e.printStackTrace();
            } catch (JSONException e) {
                message.what = 0x1;
                message.obj = this.securitySetting.getString(StringRes.requestFailed);
                e.printStackTrace();
            } catch (Exception e) {
                // Any other exception, runtime ones included, also ends as 0x1 with the
                // requestFailed text.
                message.what = 0x1;
                message.obj = this.securitySetting.getString(StringRes.requestFailed);
                e.printStackTrace();
            }
        }
        // Clearing here also resets a cancel made during the request. That cancel therefore
        // neither suppresses this message nor skips the next load.
        this.securitySetting.saving = false;
        // dismiss progress dialog
        this.securitySetting.progressDialog.dismiss();
        // send message
        this.securitySetting.handler.sendMessage(message);
    }

    /* synthetic */SecurityQuestionLoader(SecuritySetting securitysetting, byte byte0) {
        this(securitysetting);
    }
}
