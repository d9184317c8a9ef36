/*
 * Loads equipment info in the background and reports each stage to the caller's Handler by message
 * code. onPreExecute sends 1001200. doInBackground runs login(), which loads the info, then
 * refreshes or clears the login session based on the equipment's source version, and returns 1, 0
 * or -1. onPostExecute sends 1001202 with the equipment or 1001203 with the status, and
 * cancellation sends 1001201. login() fills static EquipmentManager state and onPostExecute reads
 * it back.
 */
package com.pelrelin.app;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;

import com.pelrelin.account.store.AccountHelper;
import com.pelrelin.app.base.ItemRecord;
import com.pelrelin.app.connection.ApiException;
import com.pelrelin.app.connection.PenetrateManager;
import com.pelrelin.common.LoginHelper;
import com.pelrelin.common.ServerException;
import com.pelrelin.config.EquipmentManager;

import java.io.IOException;

import org.json.JSONException;

public final class EquipmentLoadTask extends AsyncTask {
    private Context context;

    private Handler handler;

    private PenetrateManager client;

    /**
     * Replaced by a new instance on every login() call.
     */
    EquipmentManager session;

    public EquipmentLoadTask(Context context, Handler handler) {
        this.context = context;
        this.handler = handler;
        client = PenetrateManager.getInstance();
    }

    /**
     * Returns 1 when loading succeeds and equipment exists, 0 when it succeeds with none, and -1
     * otherwise; any exception leaves loggedIn false and so gives -1.
     */
    private Integer login() {
        boolean loggedIn = false;

        session = new EquipmentManager(context);
        AccountHelper.getInstance(context);
        try {
            loggedIn = session.loadEquipmentInfo();
        } catch (IOException ex) {
            ex.printStackTrace();
        } catch (JSONException je) {
            je.printStackTrace();
        } catch (ApiException ae) {
            // Error code 9 wipes the stored user_info preferences; other API errors are dropped
            // without printing.
            if (ae.getErrorCode() == 9) {
                SharedPreferences userPreference = context.getSharedPreferences("user_info",
                        Context.MODE_PRIVATE);
                if (userPreference != null) {
                    userPreference.edit().clear().commit();
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        if (loggedIn) {
            if (EquipmentManager.hasEquipment()) {
                //判断是否支持终端相关
                boolean supportEquipment = false;
                // Source is split on dots: "2.3.1" gives {2,3,1} and passes, "2.2" fails, "3.0"
                // passes on the major alone, and "2" throws on version[1] and counts as
                // unsupported.
                String[] version = EquipmentManager.getEquipment().source.split("\\.");
                try {
                    if (Integer.valueOf(version[0]) > 2
                            || (Integer.valueOf(version[0]) == 2 && Integer.valueOf(version[1]) >= 3)) {
                        supportEquipment = true;

                    }
                } catch (NumberFormatException | ArrayIndexOutOfBoundsException e) {
                    // an unreadable version counts as older than 2.3
                }
                LoginHelper helper = new LoginHelper(context);
                // On ServerException the refresh error is printed and execution still reaches
                // client.refresh.
                if (supportEquipment) {
                    try {
                        helper.refreshSession();
                    } catch (ServerException e) {
                        e.printStackTrace();
                    }
                } else {
                    LoginHelper.clearSession();
                }

                client.refresh(context);
            }
            // Checked again after the refresh calls instead of reusing the earlier check.
            return EquipmentManager.hasEquipment() ? 1 : 0;
        }

        return -1;
    }

    @Override
    protected final Object doInBackground(Object... arg0) {
        return login();
    }

    @Override
    protected final void onCancelled() {
        // A cancelled AsyncTask gets this callback instead of onPostExecute, so the handler sees
        // this code rather than a result.
        handler.sendEmptyMessage(1001201);
    }

    @Override
    protected final void onPostExecute(Object result) {
        Integer status = (Integer) result;
        ItemRecord equipment = EquipmentManager.getEquipment();
        // The result message goes out when status is 0 or the static equipment is non-null, even
        // with status -1; e.g. a failed load with equipment still set sends 1001202 with arg1 -1.
        if (status == 0 || equipment != null) {
            Message msg = handler.obtainMessage(1001202,
                    status, 0);
            msg.obj = equipment;
            handler.sendMessage(msg);
        } else {
            // The failure message carries only the status in arg1 and no object.
            Message msg = handler.obtainMessage(1001203,
                    status, 0);
            handler.sendMessage(msg);
        }
    }

    @Override
    protected final void onPreExecute() {
        handler.sendEmptyMessage(1001200);
    }

}
