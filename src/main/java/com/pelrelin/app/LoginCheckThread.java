/*
 * Runs on a worker thread to reload the account's device list and report the result to the
 * settings screen. If loading succeeds, a device exists and its key has changed, it refreshes or
 * clears the login session based on the device firmware version and refetches the device data. It
 * then starts an upgrade check and sends message 60 with whether a device exists. Finally it sends
 * 8001 for success or 8000 for failure to uiHandler. API error code 9 instead wipes "user_info"
 * and sends 8100.
 */
package com.pelrelin.app;

import android.content.Context;
import android.content.SharedPreferences;

import com.pelrelin.app.base.ItemRecord;
import com.pelrelin.app.connection.ApiException;
import com.pelrelin.common.LoginHelper;
import com.pelrelin.common.ServerException;
import com.pelrelin.config.EquipmentManager;

/**
 * 功能：判断账户是否有有效设备
 */
final class LoginCheckThread extends Thread {
    final SettingActivity activity;

    LoginCheckThread(SettingActivity paramSettingActivity) {
        activity = paramSettingActivity;
    }

    @Override
    public final void run() {
        int i = 8000;
        EquipmentManager localEquipmentManager = new EquipmentManager(activity);
        ItemRecord equipment = EquipmentManager.getEquipment();
        // The key is captured before loading so that a change of device can be detected
        // afterwards.
        String oldKey = "";
        if (equipment != null) {
            oldKey = equipment.key;
        }
        boolean equips = false;
        try {
            equips = localEquipmentManager.loadEquipmentInfo();
        } catch (ApiException localApiException) {
            // Error code 9 ends the thread early: stored user info is cleared and 8100 is sent
            // instead of 8000 or 8001.
            if (localApiException.getErrorCode() == 9) {
                SharedPreferences userInfo = activity.hostContext
                        .getSharedPreferences("user_info",
                                Context.MODE_PRIVATE);
                if (userInfo != null) {
                    // commit writes synchronously, so the preferences are already empty when the
                    // 8100 message is sent.
                    userInfo.edit().clear().commit();
                }
                this.activity.uiHandler.sendEmptyMessage(8100);
                return;
            }

            equips = false;
        } catch (Exception e) {
            e.printStackTrace();
            equips = false;
        }

        // Success requires loadEquipmentInfo to return true; any other exception, or a false
        // result, leads to 8000.
        if (equips == true) {
            if (EquipmentManager.hasEquipment()) {
                String newCurKey = EquipmentManager.getEquipment().key;

                // The session and device work below runs only when the key differs from the one
                // held before loading, for example after switching to another device.
                if (!oldKey.equals(newCurKey)) {
                    String[] serverVersions = EquipmentManager.getEquipment().source
                            .split("\\.");
                    // firmware 2.3 or later
                    boolean updateChecked = false;
                    try {
                        // Examples: "2.3.1" gives major 2 and minor 3, so the session is
                        // refreshed. "2.2" clears it. "3" refreshes without reading a minor part.
                        // "2" has no minor part, throws ArrayIndexOutOfBounds, and clears it.
                        int major = Integer.valueOf(serverVersions[0]).intValue();
                        updateChecked = major > 2
                                || (major == 2 && Integer.valueOf(serverVersions[1]).intValue() >= 3);
                    } catch (NumberFormatException | ArrayIndexOutOfBoundsException e) {
                        // an unreadable version counts as older than 2.3
                    }
                    LoginHelper localLoginHelper = new LoginHelper(
                            activity.hostContext);
                    try {
                        // Firmware 2.3 or later refreshes the session; older or unreadable
                        // versions clear it.
                        if (updateChecked) {
                            localLoginHelper.refreshSession();
                        }else{
                            LoginHelper.clearSession();
                        }
                        
                    } catch (ServerException localServerException) {
                        // A server failure here is only logged; the device data fetch below still
                        // runs.
                        localServerException.printStackTrace();
                    }
                    try {
                        com.pelrelin.app.connection.HttpRequest
                                .getEquipment(activity.hostContext);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                // The upgrade check runs whenever a device exists, whether or not the key changed.
                // It reports separately through its own 8008 or 8009 message.
                new BoxUpgradeCheckThread(activity).start();
                // Message 60 carries whether a device exists: true here, false in the else branch.
                MainTabHost.sendMessage2(60, Boolean.valueOf(true));
            } else {
                MainTabHost.sendMessage2(60, Boolean.valueOf(false));
            }
            // 8001 is sent when loading succeeded, even if no device exists.
            i = 8001;
        }
        activity.uiHandler.sendEmptyMessage(i);
    }
}
