/*
 * Background job that asks the server to start a bind for the activity's cloud and reports to the
 * activity's handler: what 0 with an AuthCodeInfo on success, what 1 otherwise. Nothing is sent
 * while the network is unavailable.
 */
package com.pelrelin.app;

import android.os.Message;

import com.pelrelin.app.util.NetworkUtils;
import com.pelrelin.app.connection.ApiException;
import com.pelrelin.app.connection.HttpRequest;

import org.json.JSONObject;

final class BindAccountTask implements Runnable {
    final CloudAccountBind activity;

    BindAccountTask(CloudAccountBind activity) {
        this.activity = activity;
    }

    @Override
    public final void run() {
        if (NetworkUtils.isNetworkAvailable(this.activity.context)) {
            Message msg = new Message();
            // Defaults to failure, so a non-zero result, a parse error or any exception all reach
            // the handler as what 1.
            msg.what = 1;
            String startAuthParam = this.activity.getCloudNameParam(this.activity.cloudNameId);
            try {
                String response = HttpRequest.cloudOperate(this.activity.context, "bind", startAuthParam);
                JSONObject json = new JSONObject(response);
                if (json.getInt("result") == 0) {
                    AuthCodeInfo code = new AuthCodeInfo(this.activity);
                    JSONObject data = json.getJSONObject("data");
                    code.userCode = data.getString("user_code");
                    code.verificationUrl = data.getString("verification_url");
                    msg.what = 0;
                    msg.obj = code;
                }
            } catch (ApiException e) {
                msg.what = 1;
                // The API error text goes in obj, so the handler can toast it and compare it with
                // the already-bound message.
                msg.obj = e.getMessage();
            } catch (Exception e2) {
                msg.what = 1;
                e2.printStackTrace();
            } finally {
                // Sending in finally means the handler hears back on every outcome once the
                // request has been attempted.
                this.activity.handler.sendMessage(msg);
            }
        }
    }
}
