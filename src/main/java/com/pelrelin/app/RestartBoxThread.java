/*
 * Asks the box to restart, then polls the equipment record for up to 90 seconds until the same box
 * reports back enabled, fetches its disk space and tells DeviceManageActivity the outcome through
 * handler messages. The polling sits in the finally block, so it runs after every restart outcome
 * except a ServerException, which marks an account error and skips it. An auth failure during
 * polling clears the saved user data, removes the account and hands the activity to
 * MyApplication.defaultHandler.
 */
package com.pelrelin.app;

import android.accounts.AccountManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;

import com.pelrelin.account.store.AccountHelper;
import com.pelrelin.app.base.ItemRecord;
import com.pelrelin.app.connection.ApiException;
import com.pelrelin.app.connection.HttpRequest;
import com.pelrelin.app.util.NetworkUtils;
import com.pelrelin.common.ServerException;
import com.pelrelin.config.EquipmentManager;

import org.json.JSONObject;

final class RestartBoxThread extends Thread {
    final DeviceManageActivity activity;

    RestartBoxThread(DeviceManageActivity deviceManageActivity) {
        activity = deviceManageActivity;
    }

    @Override
    public final void run() {
        Log.i("DeviceManageActivity", "RestartBoxThread run()");
        String errorMsg = "";
        try {
            HttpRequest.restartBox2(activity.activityContext);
        } catch (ServerException serverException) {
            // Only this exception type skips the polling; any other exception from the restart
            // call still leads to the wait below.
            errorMsg = "AccountError";
        } catch (Exception e) {
            e.printStackTrace();
            Log.e("DeviceManageActivity", "Exception.getMessage()" + e.getMessage());
        } finally {
            Log.i("DeviceManageActivity", "RestartBoxThread mErrorMsg " + errorMsg);
            if (TextUtils.isEmpty(errorMsg)) {
                // Wait up to 90 seconds for the box to come back online
                long startTime = System.currentTimeMillis();
                boolean showFailure;
                boolean isBoxOnline;
                while (true) {
                    // After 90000 ms (90 s) without a match, showFailure is set, so the
                    // restart-failed message 3 is sent after the loop.
                    if (System.currentTimeMillis() - startTime > 90000) {
                        showFailure = true;
                        isBoxOnline = false;
                        break;
                    }
                    Log.i("DeviceManageActivity", "System.currentTimeMillis() - startTime " + (System.currentTimeMillis() - startTime));
                    // Losing the network ends the wait with showFailure false, so neither 3 nor 4
                    // is sent.
                    if (!NetworkUtils.isNetworkAvailable(activity.activityContext)) {
                        showFailure = false;
                        isBoxOnline = false;
                        break;
                    }
                    boolean isLoadEquimentInfoSuccess = false;
                    EquipmentManager equipmentManager = new EquipmentManager(activity);
                    // Read before the reload, so each pass compares the record from before
                    // loadEquipmentInfo with the one after it.
                    ItemRecord equipment = EquipmentManager.getEquipment();
                    try {
                        isLoadEquimentInfoSuccess = equipmentManager.loadEquipmentInfo();
                        Log.i("DeviceManageActivity", "RestartBoxThread isLoadEquipmentInfoSuccess " + isLoadEquimentInfoSuccess);
                    } catch (ApiException apiException) {
                        apiException.printStackTrace();
                        // Error code 9 on reload: wipe the user_info preferences and the account,
                        // send what 1 with the activity to the application's default handler, and
                        // mark AccountError so no failure message follows.
                        if (apiException.getErrorCode() == 9) {
                            SharedPreferences sharedPreferences = activity.activityContext.getSharedPreferences("user_info", Context.MODE_PRIVATE);
                            if (sharedPreferences != null) {
                                sharedPreferences.edit().clear().commit();
                            }
                            AccountManager.get(activity).removeAccount(AccountHelper.getInstance(activity).getAccount(), null, null);
                            Message message = new Message();
                            message.what = 1;
                            message.obj = activity;
                            MyApplication.defaultHandler.sendMessage(message);
                            errorMsg = "AccountError";
                            showFailure = true;
                            isBoxOnline = false;
                            break;
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // A failed reload, including one that threw with any other code, or an empty
                    // equipment store means the box is not back yet, and the loop retries at once.
                    if (!isLoadEquimentInfoSuccess || !EquipmentManager.hasEquipment()) {
                        continue;
                    }
                    ItemRecord newEquipment = EquipmentManager.getEquipment();
                    Log.i("DeviceManageActivity", "newEquipmentBase.mName " + newEquipment.key);
                    // The box counts as online only when the reloaded record has the same key as
                    // the record read before the reload and is enabled.
                    if (!equipment.key.equals(newEquipment.key) || !newEquipment.enabled) {
                        continue;
                    }
                    Log.i("DeviceManageActivity", "BOX oNLline");
                    isBoxOnline = true;
                    try {
                        // Disk status is reported as in the info loader: result 0 sends 7, an
                        // empty reply or any other result sends 8, and an ApiException with code
                        // 1023 sends 9.
                        String allDiskSpaceInfo = HttpRequest.getAllDiskSpaceInfo(activity.activityContext);
                        Log.i("DeviceManageActivity", "disksSpaceInfo " + allDiskSpaceInfo);
                        if (!TextUtils.isEmpty(allDiskSpaceInfo)) {
                            if (new JSONObject(allDiskSpaceInfo).getInt("result") == 0) {
                                activity.sendHandlerMessage(7, null);
                            } else {
                                activity.sendHandlerMessage(8, null);
                            }
                        } else {
                            activity.sendHandlerMessage(8, null);
                        }
                    } catch (ApiException apiException) {
                        apiException.printStackTrace();
                        if (1023 == apiException.getErrorCode()) {
                            activity.sendHandlerMessage(9, null);
                        } else {
                            activity.sendHandlerMessage(8, null);
                        }
                    } catch (Exception e) {
                        activity.sendHandlerMessage(8, null);
                        e.printStackTrace();
                    }
                    showFailure = true;
                    break;
                }
                // Online sends 4 whatever the disk result was; otherwise 3 is sent only after a
                // timeout, because the network-loss exit leaves showFailure false and errorMsg
                // rules out the account-error exit.
                if (isBoxOnline) {
                    activity.sendHandlerMessage(4, null);
                } else if (!"AccountError".equals(errorMsg) && showFailure) {
                    activity.sendHandlerMessage(3, activity.activityContext.getString(R.string.restart_box_fail));
                }
            }
        }
    }
}
