/*
 * Background lookup of the bound account's user name for CloudAccountManager. It reports what 0
 * with the name, or with null when there is none, and what 1 with optional error text on failure.
 * Nothing is sent while offline.
 */
package com.pelrelin.app;

import android.os.Message;
import android.text.TextUtils;
import android.util.Log;

import com.pelrelin.app.util.NetworkUtils;
import com.pelrelin.app.connection.ApiException;
import com.pelrelin.app.connection.HttpRequest;

import org.json.JSONObject;

final class FetchUsernameTask implements Runnable {
    final CloudAccountManager manager;

    FetchUsernameTask(CloudAccountManager manager) {
        this.manager = manager;
    }

    @Override
    public final void run() {
        if (NetworkUtils.isNetworkAvailable(this.manager.context)) {
            Message msg = new Message();
            msg.what = 1;
            String startAuthParam = this.manager.getCloudNameParam(R.string.cloud_baidu);
            try {
                String response = HttpRequest.cloudBackupOperate(this.manager.context, "username", startAuthParam);
                Log.d("CloudAccountManager", response);
                // An empty response leaves what at 1 with no text, so the handler shows the failed
                // state without a toast.
                if (!TextUtils.isEmpty(response)) {
                    JSONObject json = new JSONObject(response);
                    if (json.getInt("result") == 0) {
                        msg.what = 0;
                        // The name is read from the first element of the data array.
                        msg.obj = json.getJSONArray("data").getJSONObject(0).getString("user_name");
                    }
                }
            } catch (ApiException e) {
                e.printStackTrace();
                // Codes 1051, 1036 and 1052 all give what 0 with obj still null, which the handler
                // shows as not bound; finally still sends the message after the return.
                if (e.getErrorCode() == 1051 || e.getErrorCode() == 1036) {
                    msg.what = 0;
                    return;
                } else if (e.getErrorCode() == 1052) {
                    msg.what = 0;
                    return;
                } else {
                    msg.what = 1;
                    msg.obj = e.getMessage();
                }
            } catch (Exception e2) {
                e2.printStackTrace();
                msg.what = 1;
            } finally {
                this.manager.handler.sendMessage(msg);
            }
        }
    }
}
