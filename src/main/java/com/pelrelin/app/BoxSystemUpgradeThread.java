/*
 * Runs a box system upgrade on a background thread, then polls until the box reports back online
 * and tells the activity how it went. The upgrade request runs first; its exceptions become an
 * error text or, for connect and socket timeouts, leave no error. With no error, the thread
 * reloads equipment info once a minute until the box's key matches the earlier one and it is
 * enabled. It then starts a SystemVersionThread and sends code 0 through
 * BoxSystemUpdateActivity.sendHandlerMessage. Otherwise it sends code 1 with the error text,
 * unless the network is gone or an account error happened.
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

import java.net.SocketTimeoutException;

import org.apache.http.HttpException;
import org.apache.http.conn.ConnectTimeoutException;
import org.apache.http.conn.HttpHostConnectException;

final class BoxSystemUpgradeThread extends Thread {

    /**
     * Serves both as a Context (passed to NetworkUtils and EquipmentManager, getString) and
     * through its context field for resources, preferences and the account manager.
     */
    final BoxSystemUpdateActivity activity;

    BoxSystemUpgradeThread(BoxSystemUpdateActivity boxsystemupdateactivity) {
        super();
        activity = boxsystemupdateactivity;
    }

    @Override
    public final void run() {
        Log.d("BoxSystemUpdateActivity", "BoxSystemUpgreadeThread run()");
        // Error text for the whole run: empty means no error so far. The sentinel "AccountError"
        // ends work and suppresses the final report.
        String s2 = "";
        try {
            String responseMessage = HttpRequest.systemUpgrade(activity.context);
            Log.d("BoxSystemUpdateActivity", (new StringBuilder("BoxSystemUpgreade responseMessage")).append(responseMessage).toString());
        }
        catch (ConnectTimeoutException connecttimeoutexception) {
            // Connect and socket timeouts on the upgrade request leave s2 empty, so they are
            // treated as a sent upgrade and polling still starts.
            connecttimeoutexception.printStackTrace();
        }
        catch (SocketTimeoutException sockettimeoutexception) {
            sockettimeoutexception.printStackTrace();
        }
        catch (HttpHostConnectException httphostconnectexception) {
            // Unlike the two timeouts above, a refused host connection is reported as a timeout
            // error, so polling is skipped and code 1 is sent.
            s2 = activity.context.getString(R.string.alt_responce_timeout);
        }
        catch (HttpException httpexception) {
            s2 = activity.context.getString(R.string.alt_httpException);
        }
        catch (ApiException apiexception) {
            s2 = apiexception.getMessage();
        }
        catch (ServerException serverexception) {
            // Sets the sentinel only; no account cleanup happens here, and the final report is
            // suppressed.
            s2 = "AccountError";
        }
        catch (Exception exception) {
            exception.printStackTrace();
            s2 = activity.context.getString(R.string.box_uptate_fail);
        }
        finally {
            // All follow-up lives in finally, so it runs after the request returns or after any of
            // the catches above.
            Log.i("BoxSystemUpdateActivity", (new StringBuilder("BoxSystemUpgreade mErrorMsg ")).append(s2).toString());
            boolean flag = false;
            if (TextUtils.isEmpty(s2)) {
                // Poll for up to 15 minutes until the box is back online
                int k = 0;
                // k adds up only the one-minute sleeps, so 900000 allows at most 15 waits of 60000
                // ms; time spent inside loadEquipmentInfo is not counted.
                while (k < 900000) {
                    if (!NetworkUtils.isNetworkAvailable(activity)) {
                        // Returning here ends the thread with no message to the activity at all.
                        return;
                    }
                    EquipmentManager equipmentmanager = new EquipmentManager(activity);
                    // The record is read before loadEquipmentInfo refreshes it, so the key after
                    // the reload can be compared with the key before.
                    ItemRecord equipmentbase = EquipmentManager.getEquipment();
                    boolean loadSuccess = false;
                    try {
                        loadSuccess = equipmentmanager.loadEquipmentInfo();
                        // A timeout text left by a previous pass is cleared once a reload returns
                        // without throwing, so an earlier timeout doesn't end the loop at the
                        // check below.
                        if (s2.equals(activity.context.getString(R.string.alt_responce_timeout))) {
                            s2 = "";
                        }
                        Log.d("BoxSystemUpdateActivity", (new StringBuilder("BoxSystemUpgreadeThread isLoadEquipmentInfoSuccess ")).append(loadSuccess).toString());
                    }
                    catch (ApiException apiexception) {
                        apiexception.printStackTrace();
                        // Only error code 9 takes this path: stored user_info preferences are
                        // cleared, the account is removed, and the application handler gets what=1
                        // with the context.
                        if (apiexception.getErrorCode() == 9) {
                            SharedPreferences sharedpreferences = activity.context.getSharedPreferences("user_info", Context.MODE_PRIVATE);
                            if (sharedpreferences != null) {
                                sharedpreferences.edit().clear().commit();
                            }
                            // The future returned by removeAccount is not read, so the thread does
                            // not wait for the removal.
                            AccountManager.get(activity.context).removeAccount(AccountHelper.getInstance(activity.context).getAccount(), null, null);
                            Message message = new Message();
                            message.what = 1;
                            message.obj = activity.context;
                            MyApplication.defaultHandler.sendMessage(message);
                            // Breaking with the sentinel skips the final report, leaving the
                            // reaction to the what=1 message.
                            s2 = "AccountError";
                            break;
                        }
                        // Any other API error ends the loop at the emptiness check and is sent as
                        // code 1.
                        s2 = apiexception.getMessage();
                    }
                    catch (ConnectTimeoutException connecttimeoutexception) {
                        connecttimeoutexception.printStackTrace();
                        s2 = activity.context.getString(R.string.alt_responce_timeout);
                        try {
                            Thread.sleep(60000L);
                        }
                        catch (InterruptedException interruptedexception) {
                            interruptedexception.printStackTrace();
                            // An interrupted wait sets a failure text but the continue still runs.
                            // A later timeout overwrites it, while a clean reload keeps it and
                            // breaks, since only the timeout text is cleared.
                            s2 = activity.context.getString(R.string.restart_box_fail);
                        }
                        k += 60000;
                        Log.i("BoxSystemUpdateActivity", (new StringBuilder("waitTime ")).append(k).toString());
                        // Skips the online check; the timeout text stays in s2 until the next
                        // pass. If timeouts last until k reaches 900000, it is the text reported.
                        continue;
                    }
                    catch (SocketTimeoutException sockettimeoutexception) {
                        s2 = activity.getString(R.string.alt_responce_timeout);
                        sockettimeoutexception.printStackTrace();
                        try {
                            Thread.sleep(60000L);
                        }
                        catch (InterruptedException interruptedexception) {
                            interruptedexception.printStackTrace();
                            s2 = activity.context.getString(R.string.restart_box_fail);
                        }
                        k += 60000;
                        Log.i("BoxSystemUpdateActivity", (new StringBuilder("waitTime ")).append(k).toString());
                        continue;
                    }
                    catch (Exception exception) {
                        exception.printStackTrace();
                        // Any other failure is final: the check below breaks the loop with this
                        // text.
                        s2 = activity.context.getString(R.string.restart_box_fail);
                    }
                    if (!TextUtils.isEmpty(s2)) {
                        break;
                    }
                    if (loadSuccess) {
                        // The reload worked but left no equipment, which counts as a failed
                        // restart.
                        if (!EquipmentManager.hasEquipment()) {
                            s2 = activity.context.getString(R.string.restart_box_fail);
                            break;
                        }
                        ItemRecord newEquipmentbase = EquipmentManager.getEquipment();
                        Log.i("BoxSystemUpdateActivity", (new StringBuilder("newEquipmentBase.mName ")).append(newEquipmentbase.key).toString());
                        Log.i("BoxSystemUpdateActivity", (new StringBuilder("newEquipmentBase.mHardwareVersion ")).append(newEquipmentbase.owner).toString());
                        // Online means the reloaded record keeps the same key as before and is
                        // enabled. A changed key or a disabled box means another wait.
                        if (equipmentbase.key.equals(newEquipmentbase.key) && newEquipmentbase.enabled) {
                            Log.i("BoxSystemUpdateActivity", "BOX oNLline");
                            SystemVersionThread systemversionthread = new SystemVersionThread(activity);
                            // The version thread is started before the success report below, so
                            // both run after this point.
                            systemversionthread.start();
                            flag = true;
                            break;
                        }
                        try {
                            Thread.sleep(60000L);
                        }
                        catch (InterruptedException interruptedexception) {
                            interruptedexception.printStackTrace();
                            s2 = activity.context.getString(R.string.restart_box_fail);
                        }
                        Log.i("BoxSystemUpdateActivity", "BOX not oNLline");
                        k += 60000;
                        Log.i("BoxSystemUpdateActivity", (new StringBuilder(" waitTime ")).append(k).toString());
                    } else {
                        try {
                            Thread.sleep(60000L);
                        }
                        catch (InterruptedException interruptedexception) {
                            interruptedexception.printStackTrace();
                            s2 = activity.context.getString(R.string.restart_box_fail);
                        }
                        Log.i("BoxSystemUpdateActivity", "BOX not oNLline");
                        k += 60000;
                        Log.i("BoxSystemUpdateActivity", (new StringBuilder(" waitTime ")).append(k).toString());
                    }
                }
            }
            // Without a network, nothing is reported.
            if (NetworkUtils.isNetworkAvailable(activity.context)) {
                if (flag) {
                    BoxSystemUpdateActivity.sendHandlerMessage(activity, 0, "");
                } else if (!"AccountError".equals(s2)) {
                    BoxSystemUpdateActivity.sendHandlerMessage(activity, 1, s2);
                }
            }
        }
    }
}
