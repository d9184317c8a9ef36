/*
 * Runs on a worker thread, asks the server whether the box needs an upgrade, and reports the
 * outcome to the settings screen's uiHandler. The message starts as code 8009. It becomes 8008
 * when the JSON reply has result 0, and then carries the "isneed" and "isnecessary" strings in its
 * data bundle. The message is sent from the finally block, so the handler hears from every run as
 * long as uiHandler is set.
 */
package com.pelrelin.app;

import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;

import com.pelrelin.app.connection.ApiException;
import com.pelrelin.app.connection.HttpRequest;
import com.pelrelin.common.ServerException;

import java.net.SocketTimeoutException;

import org.apache.http.HttpException;
import org.apache.http.conn.ConnectTimeoutException;
import org.json.JSONObject;

/**
 * 功能：检查是否升级
 */
final class BoxUpgradeCheckThread extends Thread {
    final SettingActivity activity;

    BoxUpgradeCheckThread(SettingActivity paramSettingActivity) {
        activity = paramSettingActivity;
    }

    public final void run() {
        Log.i("SettingActivity", "GetBoxIsNeedUpgreadeThread run()");
        Message localMessage = new Message();
        // An empty reply or a result other than 0 keeps this default code.
        localMessage.what = 8009;
        String errorMessage = null;
        try {
            String str1 = HttpRequest.isNeedUpgrade(activity.hostContext);
            Log.i("SettingActivity", "GetBoxIsNeedUpgreade result " + str1);
            if (!TextUtils.isEmpty(str1)) {
                JSONObject subJson1 = new JSONObject(str1);
                int i = subJson1.getInt("result");
                if (i == 0) {
                    localMessage.what = 8008;
                    String str4 = subJson1.getString("isneed");
                    String str5 = subJson1.getString("isnecessary");
                    Bundle localBundle = new Bundle();
                    localBundle.putString("isneed", str4);
                    localBundle.putString("isnecessary", str5);
                    localMessage.setData(localBundle);
                }
            }
        } catch (ConnectTimeoutException e) {
        	errorMessage = activity.getString(R.string.alt_responce_timeout);
        } catch (SocketTimeoutException e) {
        	errorMessage = activity.getString(R.string.alt_responce_timeout);
        } catch (HttpException e) {
        	errorMessage = activity.getString(R.string.net_error_later_edit);
        } catch (ApiException e) {
        	// The API error's own message is passed on unchanged instead of a resource string.
        	errorMessage = e.getMessage();
        }catch (ServerException e) {
        }catch (Exception e) {
        	errorMessage = activity.getString(R.string.alt_network_unavailable);
        }
        finally{
        	Log.i("SettingActivity", "GetBoxIsNeedUpgreade errorMessage " + errorMessage);

			// obj is set only when a failure produced text, so a non-null obj marks an error
			// report.
			if (errorMessage != null) {
				localMessage.obj = errorMessage;
			}

			// Without a handler the result is dropped and nothing else is told.
			if (activity.uiHandler != null) {
				activity.uiHandler.sendMessage(localMessage);
			}
        }
    }
}
