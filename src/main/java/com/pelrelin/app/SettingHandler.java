/*
 * Main-thread dispatcher for SettingActivity that maps each message code to one UI action. These
 * range from dismissing progress and toasting results to reporting box status, handling upgrade
 * data, clearing the classification cache and opening the login screen.
 */
package com.pelrelin.app;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.widget.Toast;

import com.pelrelin.app.database.ClassifyCacheDatabase;
import com.pelrelin.app.database.ClassifyCacheManager;

final class SettingHandler extends Handler {
    final SettingActivity activity;

    SettingHandler(SettingActivity settingActivity) {
        this.activity = settingActivity;
    }

    @Override
    public final void handleMessage(Message message) {
        // The base Handler's handleMessage does nothing by default, so this call has no effect on
        // the cases below.
        super.handleMessage(message);
        switch (message.what) {
            // No newer version: progress is dismissed and a long toast says so.
            case 1:
                this.activity.dismissProgress();
                Toast.makeText(this.activity.hostContext, this.activity.getString(R.string.no_new_version), Toast.LENGTH_LONG).show();
                Log.i("SettingActivity", "no version");
                return;
            case 2:
                this.activity.dismissProgress();
                return;
            // Codes 8000 and 8100 both show a box failure, and 8100 also raises an alert about a
            // changed server password.
            case 8000:
                this.activity.showBoxFailed();
                return;
            case 8001:
                SettingActivity.onBoxLoaded(this.activity);
                return;
            case 8005:
                // The cache is cleared here on the main thread. The static database reset runs
                // first, then a new manager clears the cache, and only then do progress and the
                // toast update.
                ClassifyCacheDatabase.reset();
                new ClassifyCacheManager(this.activity.hostContext).clearCache();
                this.activity.dismissProgress();
                Toast.makeText(this.activity.hostContext, R.string.clean_cache_ok, Toast.LENGTH_LONG).show();
                return;
            case 8008:
                // Upgrade details arrive in the message's Bundle rather than in obj.
                SettingActivity.handleUpgradeInfo(this.activity, message.getData());
                return;
            case 8100:
                this.activity.showBoxFailed();
                SettingActivity.showAlert(this.activity, this.activity.getString(R.string.common_dialog_title), this.activity.getString(R.string.error_server_password_changed));
                return;
            case 8201:
                Intent intent = new Intent();
                intent.setClassName("com.pelrelin.app", "com.pelrelin.app.LoginActivity");
                // FLAG_ACTIVITY_NEW_TASK starts the login screen as a new task.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                this.activity.startActivity(intent);
                return;
            default:
                return;
        }
    }

    /**
     * Only forwards to the base class, leaving delivery timing unchanged.
     */
    @Override
    public final boolean sendMessageAtTime(Message message, long uptimeMillis) {
        return super.sendMessageAtTime(message, uptimeMillis);
    }
}
