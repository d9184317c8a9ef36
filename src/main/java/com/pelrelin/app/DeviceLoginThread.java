/*
 * Logs the device in to the account server with the stored account uid and auth token plus the
 * activity's box id and nickname, and reports the result through the activity's handler; if
 * pending is already set, it only clears the flag and sends 2.
 */
package com.pelrelin.app;

import android.content.Context;

import com.pelrelin.account.api.ServerApi;
import com.pelrelin.account.store.AccountHelper;
import com.pelrelin.account.store.AuthCallback;

import org.json.JSONObject;

final class DeviceLoginThread extends Thread {
    final DeviceManageActivity activity;

    DeviceLoginThread(DeviceManageActivity deviceManageActivity) {
        activity = deviceManageActivity;
    }

    @Override
    public final void run() {
        if (activity.pending) {
            activity.pending = false;
            activity.sendHandlerMessage(2, null);
        } else {
            AccountHelper instance = AccountHelper.getInstance(activity);
            String accountUid = instance.getAccountUid();
            String authToken = instance.getAuthToken((AuthCallback) null);
            boolean isLoginSuccess = false;
            try {
                Context context = activity.activityContext;
                String result = ServerApi.loginDevice(accountUid, authToken, activity.boxId, activity.nickName);
                // Success needs a result of 0 in the reply; a reply that cannot be parsed throws,
                // the exception is caught, and isLoginSuccess stays false.
                int resultCode = new JSONObject(result).getInt("result");
                if (result != null && resultCode == 0) {
                    isLoginSuccess = true;
                    activity.sendHandlerMessage(0, null);
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                activity.pending = false;
                activity.sendHandlerMessage(2, null);
                if (!isLoginSuccess) {
                    activity.sendHandlerMessage(1, null);
                }
            }
            super.run();
        }
    }
}
