/*
 * Background unbind request for CloudAccountManager. On a zero result it clears the token store
 * and reports what 2; any other outcome reports what 3, and the handler dismisses the unbind
 * dialog either way. Nothing is sent while offline.
 */
package com.pelrelin.app;

import android.os.Message;

import com.pelrelin.app.util.BaiduTokenStore;
import com.pelrelin.app.util.NetworkUtils;
import com.pelrelin.app.connection.ApiException;
import com.pelrelin.app.connection.HttpRequest;

import org.json.JSONObject;

final class UnbindAccountTask implements Runnable {
    final CloudAccountManager manager;

    UnbindAccountTask(CloudAccountManager manager) {
        this.manager = manager;
    }

    @Override
    public final void run() {
        if (NetworkUtils.isNetworkAvailable(this.manager.context)) {
            Message msg = new Message();
            msg.what = 3;
            String startAuthParam = this.manager.getCloudNameParam(R.string.cloud_baidu);
            try {
                String response = HttpRequest.cloudBackupOperate(this.manager.context, "unbind", startAuthParam);
                // A response that is not JSON throws and lands in the generic catch as what 3.
                if (new JSONObject(response).getInt("result") == 0) {
                    msg.what = 2;
                    new BaiduTokenStore(this.manager.context).clear();
                }
            } catch (ApiException e) {
                msg.what = 3;
                msg.obj = e.getMessage();
            } catch (Exception e2) {
                msg.what = 3;
                e2.printStackTrace();
            } finally {
                this.manager.handler.sendMessage(msg);
            }
        }
    }
}
