/*
 * Background thread that fetches the signed-in account's user record from the server and reports
 * the outcome to AccountSetting. It reads the account uid and auth token from AccountHelper and
 * calls ServerApi.getUserInfo. It copies the user fields onto the setting object and caches them
 * through AccountPrefs. Then it dismisses the setting's progress dialog and posts a Message to
 * updateHandler. The refreshing flag, set by AccountSettingCancelListener, makes run skip the
 * request and only clear the flag.
 */
package com.pelrelin.account.setting;

import android.content.Context;
import android.os.Message;
import android.util.Log;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import com.pelrelin.account.api.ServerApi;
import com.pelrelin.account.custom.AccountPrefs;
import com.pelrelin.account.store.AccountHelper;
import com.pelrelin.account.store.AuthCallback;

final class AccountInfoLoader extends Thread {

    final AccountSetting setting;

    AccountInfoLoader(AccountSetting setting) {
        this.setting = setting;
    }

    @Override
    public final void run() {
        AccountHelper helper =
            AccountHelper.getInstance(this.setting.appContext);
        // get uid
        String username = helper.getAccountUid();
        // get token
        String token = helper.getAuthToken((AuthCallback) null);

        // sync info from server
        Message message = new Message();
        // refreshing is read only here, before the request, so a cancel that lands while
        // getUserInfo runs does not stop the result from being applied and sent.
        if (!this.setting.refreshing) {
            try {
                Context appContext = this.setting.appContext;
                String info = ServerApi.getUserInfo(appContext, username, token);
                Log.e("AccountSetting", "" + info);
                // A null or empty body counts as failure, code 0x4, without any parsing.
                if (info == null || info.length() == 0) {
                    message.what = 0x4;
                } else {
                    JSONObject json = new JSONObject(info);
                    int ret = json.getInt("result");
                    if (ret == 0) {
                        message.what = 0x3;
                        // Each field comes from the nested user object. A missing key throws
                        // JSONException, which turns what from 0x3 to 0x4, though earlier fields
                        // may already be written to setting.
                        this.setting.userPassword =
                            json.getJSONObject("user").getString("uid");
                        this.setting.phoneNumber =
                            json.getJSONObject("user").getString("mobile");
                        this.setting.mailAddress =
                            json.getJSONObject("user").getString("email");
                        int verified =
                            json.getJSONObject("user").getInt("emailVerifyed");
                        this.setting.securityQuestionSet =
                            json.getJSONObject("user").getString(
                                    "setSecurityQuestion");
                        // buffer user info
                        String verifiedString = String.valueOf(verified);
                        // The int flag is turned into a string because the cached map holds only
                        // strings, so 1 is stored as "1".
                        Log.i("AccountSetting", "emailVerify " + verifiedString);
                        // The mail value is cached under the key mail although the JSON key is
                        // email; BindMailClickListener and DestroyAccountClickListener read it
                        // back under mail.
                        Map<String, String> userInfo = new HashMap<String, String>();
                        userInfo.put("uid", this.setting.userPassword);
                        userInfo.put("mobile", this.setting.phoneNumber);
                        userInfo.put("emailVerifyed", verifiedString);
                        userInfo.put("setSecurityQuestion",
                                this.setting.securityQuestionSet);
                        userInfo.put("mail", this.setting.mailAddress);
                        // buffer info
                        AccountPrefs.saveUserInfo(this.setting.appContext,
                                this.setting.userPassword, userInfo);
                    } else {
                        // post error message
                        message.what = 0x4;
                    }
                }
            } catch (IOException e) {
                message.what = 0x4;
                e.printStackTrace();
            } catch (JSONException e) {
                message.what = 0x4;
                e.printStackTrace();
            }
        } else {
            // On this cancel path no request is made and what stays 0. AccountSettingHandler has
            // no case for 0, so the message does nothing there.
            this.setting.refreshing = false;
        }

        // dismiss progress dialog
        this.setting.progressDialog.dismiss();
        // send message
        this.setting.updateHandler.sendMessage(message);
    }

    /* synthetic */AccountInfoLoader(AccountSetting accountsetting, byte byte0) {
        // Ignores its byte argument and delegates to the one-argument constructor.
        this(accountsetting);
    }
}
