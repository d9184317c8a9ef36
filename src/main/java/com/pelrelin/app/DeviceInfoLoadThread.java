/*
 * Fetches three pieces of box status in a fixed order on a background thread (the system version,
 * the upgrade flags, then the disk space list) and reports each outcome to DeviceManageActivity as
 * a numbered handler message. Before each stage the thread checks the activity's shared pending
 * flag. When the flag is set, it clears the flag, sends the failure codes of the stages not yet
 * run and stops. The disk list itself reaches the handler through the activity's pendingList
 * field, not through the message.
 */
package com.pelrelin.app;

import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;

import com.pelrelin.app.connection.ApiException;
import com.pelrelin.app.connection.HttpRequest;

import org.json.JSONObject;

final class DeviceInfoLoadThread extends Thread {
    /**
     * Owning activity; this thread reads and writes its pending flag, handler and fields.
     */
    final DeviceManageActivity activity;

    DeviceInfoLoadThread(DeviceManageActivity deviceManageActivity) {
        activity = deviceManageActivity;
    }

    @Override
    public final void run() {
        super.run();
        activity.placeholder = "";
        // Pending was set before any request: send 2 and the failure codes of all three stages
        // (11, 13, 8) without contacting the server.
        if (activity.pending) {
            activity.pending = false;
            activity.sendHandlerMessage(2, null);
            activity.sendHandlerMessage(11, null);
            activity.sendHandlerMessage(13, null);
            activity.sendHandlerMessage(8, null);
        } else {
            try {
                String systemVersion = HttpRequest.getSystemVersion(activity.activityContext);
                Log.i("DeviceManageActivity", "GetSystemVersion result " + systemVersion);
                if (TextUtils.isEmpty(systemVersion)) {
                    activity.sendHandlerMessage(11, null);
                } else {
                    JSONObject jsonObject = new JSONObject(systemVersion);
                    // A result of 0 is success and sends the version string with code 10; an empty
                    // reply, any other result or a parse error each send 11.
                    if (jsonObject.getInt("result") == 0) {
                        String version = jsonObject.getString("version");
                        activity.sendHandlerMessage(10, version);
                    } else {
                        activity.sendHandlerMessage(11, null);
                    }
                }
            } catch (Exception e) {
                activity.sendHandlerMessage(11, null);
            }
            if (activity.pending) {
                activity.pending = false;
                activity.sendHandlerMessage(13, null);
                activity.sendHandlerMessage(8, null);
            } else {
                try {
                    String isNeedUpgrade = HttpRequest.isNeedUpgrade(activity.activityContext);
                    // An empty reply or a nonzero result sends nothing for this stage; only an
                    // exception sends 13.
                    if (!TextUtils.isEmpty(isNeedUpgrade)) {
                        JSONObject upgradeJson = new JSONObject(isNeedUpgrade);
                        if (upgradeJson.getInt("result") == 0) {
                            String isNeed = upgradeJson.getString("isneed");
                            String isNecessary = upgradeJson.getString("isnecessary");
                            // The two flags travel as strings in a Bundle under their JSON key
                            // names, on message 12.
                            Bundle bundle = new Bundle();
                            bundle.putString("isneed", isNeed);
                            bundle.putString("isnecessary", isNecessary);
                            Message message = activity.handler.obtainMessage(12);
                            message.setData(bundle);
                            if (activity.handler != null) {
                                activity.handler.sendMessage(message);
                            }
                        }
                    }
                } catch (Exception e) {
                    activity.sendHandlerMessage(13, null);
                }

                if (activity.pending) {
                    activity.pending = false;
                    activity.sendHandlerMessage(8, null);
                } else {
                    try {
                        // The list is stored on the activity before message 7 is sent, so the
                        // handler reads it from pendingList; a null list sends 8.
                        activity.pendingList = HttpRequest.getAllDiskSpaceInfoList(activity.activityContext);
                        if (activity.pendingList != null) {
                            activity.sendHandlerMessage(7, null);
                        } else {
                            activity.sendHandlerMessage(8, null);
                        }
                    } catch (ApiException apiException) {
                        // An ApiException with code 1023 is reported as 9; any other failure in
                        // this stage is reported as 8.
                        if (1023 == apiException.getErrorCode()) {
                            activity.sendHandlerMessage(9, null);
                        } else {
                            activity.sendHandlerMessage(8, null);
                        }
                    } catch (Exception e) {
                        activity.sendHandlerMessage(8, null);
                        e.printStackTrace();
                    } finally {
                        // Clears pending however this last stage ended, so the next run starts
                        // with it unset.
                        activity.pending = false;
                    }
                }
            }
        }
    }
}
