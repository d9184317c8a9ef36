/*
 * Logs an account in on a worker thread for the switch-user screen and reports back through its
 * handler. Errors from HttpRequest.login become text in user.message, where an empty string means
 * success. On success the download queue and database singletons are reset, the credentials are
 * saved, a ShareSystemInfo is created if this user has none, and messages 2 then 3 follow. A
 * failure sends 2 then 1.
 */
package com.pelrelin.app;

import android.content.Context;
import android.content.SharedPreferences;

import com.pelrelin.app.connection.ApiException;
import com.pelrelin.app.connection.HttpRequest;
import com.pelrelin.app.database.ManageDatabase;
import com.pelrelin.app.download.DownloadQueueManager;

import java.io.UnsupportedEncodingException;

import org.apache.http.HttpException;
import org.json.JSONException;

import share.system.DataStore;
import share.system.Logger;
import share.system.ShareSystemInfo;

//登录
final class SwitchUserLoginThread extends Thread {

	final SwitchUser user;
	// 是否取消
	private boolean cancelled;
	private String username;
	private String password;

	public SwitchUserLoginThread(SwitchUser switchuser, String s, String s1) {
		cancelled = false;
		username = null;
		password = null;
		user = switchuser;
		username = s;
		password = s1;
	}

    public final void cancel(boolean flag){
        // The flag is read only after login returns, so a cancel cannot stop the request itself,
        // only the steps that follow it.
        cancelled = true;
    }

    @Override
    public final void run(){
        try
        {
            // Reset first so text from an earlier failure does not count against this attempt.
            user.message = "";
            HttpRequest.login(user.context, username, password); //登录
        }
        catch (HttpException httpException)
        {
            user.message = user.getString(R.string.alt_httpException);
        }
        catch (ApiException apiException)
        {
            user.message = apiException.getMessage();
        }
        catch (JSONException jsonException)
        {
            user.message = user.getString(R.string.alt_not_found);
        }
        catch (UnsupportedEncodingException unsupportedEncodingException)
        {
            user.message = user.getString(R.string.alt_unsupportedencodingexception);
        }

        if(cancelled) {
            return;
        }

        if(user.message.length() > 0)
        {
            Logger.log(SwitchUser.class, "login failed"); //登录失败
            user.sendHandlerMessage(2, null);
            user.sendHandlerMessage(1, null);
        }
        else
        {
            ShareSystemInfo lShareSystemInfo = null;
            Logger.log(SwitchUser.class, "login success"); //登录成功
            DownloadQueueManager lDownloadManager = null;
            lDownloadManager = DownloadQueueManager.getInstance(user.context);
            if(lDownloadManager != null)
            {
                // Tasks are stopped and cleared before release() drops the manager instance.
                lDownloadManager.stopAllTasks();
                lDownloadManager.clearAll();
            }
            DownloadQueueManager.release();
            ManageDatabase.clearInstance();
            // Credentials go to the shared "login_info" file, the same one the settings screen
            // reads for its lock flag.
            SharedPreferences lPrefs = user.getSharedPreferences("login_info", Context.MODE_PRIVATE);
            SharedPreferences.Editor lEditor = lPrefs.edit();
            // Each put is committed at once, and commit() writes synchronously.
            lEditor.putString("user", username).commit(); 
            // the password is kept only when the user chose to save it on the sign-in screen
            if (lPrefs.getBoolean("save", true)) lEditor.putString("password", password).commit();
            else lEditor.remove("password").commit();
            DataStore.load(user.context);
            lShareSystemInfo = DataStore.find(user.context, username);
            if(lShareSystemInfo == null) {
                // Only a user with no saved record gets this flag and the defaults below.
                user.loginInProgress = true; //登录进展中
                lShareSystemInfo = new ShareSystemInfo(username); //创建 ShareSystemInfo
                lShareSystemInfo.cameraUpload = true;
                lShareSystemInfo.uploadMode = 0;
                DataStore.save(user.context, lShareSystemInfo);
            }

            user.sendHandlerMessage(2, null); //取消进度框
            user.sendHandlerMessage(3, null); //进入下一个界面 
        }
    }

}
