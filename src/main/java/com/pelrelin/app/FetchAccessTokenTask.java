/*
 * Background check of whether authorization has finished. It asks the server for an access token,
 * saves the token in the token store on success, and reports to the activity's handler as what 2
 * with a Boolean, or what 3 on failure. Nothing is sent while offline.
 */
package com.pelrelin.app;

import android.os.Message;

import com.pelrelin.app.util.BaiduTokenStore;
import com.pelrelin.app.util.NetworkUtils;
import com.pelrelin.app.connection.ApiException;
import com.pelrelin.app.connection.HttpRequest;

import org.json.JSONObject;

final class FetchAccessTokenTask implements Runnable {
    final CloudAccountBind activity;

    FetchAccessTokenTask(CloudAccountBind activity) {
        this.activity = activity;
    }

    @Override
    public final void run() {
        if (NetworkUtils.isNetworkAvailable(this.activity.context)) {
            Message msg = new Message();
            msg.what = 3;
            String startAuthParam = this.activity.getCloudNameParam(this.activity.cloudNameId);
            try {
                String response = HttpRequest.cloudOperate(this.activity.context, "getaccesstoken", startAuthParam);
                JSONObject json = new JSONObject(response);
                if (json.getInt("result") == 0) {
                    msg.what = 2;
                    msg.obj = Boolean.valueOf(true);
                    new BaiduTokenStore(this.activity.context).saveToken(json.getString(CloudBackupConstants.ACCESS_TOKEN_KEY));
                }
            } catch (ApiException e) {
                e.printStackTrace();
                // Error codes 1051 and 1036 become what 2 with false, which makes the handler
                // fetch a new user code. The return still runs the finally block, so the message
                // is sent.
                if (e.getErrorCode() == 1051 || e.getErrorCode() == 1036) {
                    msg.what = 2;
                    msg.obj = Boolean.valueOf(false);
                    return;
                }
                msg.what = 3;
                msg.obj = e.getMessage();
            } catch (Exception e2) {
                e2.printStackTrace();
                msg.what = 3;
            } finally {
                this.activity.handler.sendMessage(msg);
            }
        }
    }
}
