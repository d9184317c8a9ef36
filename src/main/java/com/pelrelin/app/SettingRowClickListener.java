/*
 * Routes taps on the settings screen's rows to their actions by view id. Most rows open another
 * screen. Version check, auto upload, cache cleaning and screen lock instead work through the
 * activity's shared state: hostContext, uiHandler, the two checkboxes and the preference files.
 * The listener keeps no state of its own, so one instance can serve every row.
 */
package com.pelrelin.app;

import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.View;
import android.widget.Toast;

import com.pelrelin.account.store.AccountHelper;
import com.pelrelin.app.connection.AppUpdater;
import com.pelrelin.app.util.NetworkUtils;

/**
 * 功能：SettingActivity onClick事件监听
 */
final class SettingRowClickListener implements View.OnClickListener {
    /**
     * Click handler for the settings screen. It dispatches on the clicked view's id; any id not
     * listed reaches the default branch and does nothing.
     */
    final SettingActivity activity;

    SettingRowClickListener(SettingActivity settingActivity) {
        this.activity = settingActivity;
    }

    @Override
    public final void onClick(View v) {
        // One intent variable is reused by the cases that start an activity by class name.
        Intent localIntent1;
        switch (v.getId()) {
            case R.id.help:
                localIntent1 = new Intent();
                // The target is given as package and class strings, so the compiler does not check
                // that the class exists; a rename breaks this only at runtime.
                localIntent1.setComponent(new ComponentName("com.pelrelin.app", "com.pelrelin.app.HelpActivity"));
                activity.startActivity(localIntent1);
                break;
            case R.id.account_manage:
            	// Same string-named lookup as help, here for a class in the account package.
            	localIntent1 = new Intent().setClassName("com.pelrelin.app"
                        , "com.pelrelin.account.setting.AccountSetting");
            	activity.startActivity(localIntent1);
                break;
            case R.id.version_check:
                // The event tag is sent before the network check, so it is recorded even when
                // offline.
                com.umeng.analytics.MobclickAgent.onEvent(activity, "check_new_version");
                // With no network, neither the progress dialog nor the update check starts.
                if (NetworkUtils.checkNetwork(activity.hostContext)) {
                    // The progress dialog is shown before the updater is constructed.
                    SettingActivity.showProgress(activity, activity.getString(R.string.check_version_ing));
                    // The AppUpdater is built with uiHandler and is not stored in any field.
                    new AppUpdater(activity.getApplicationContext(), activity.uiHandler);
                }
                break;
            case R.id.auto_upload_manage:
                
                // The auto-upload flag lives in a preferences file named by the account uid, so
                // each account keeps its own value.
                String userName = AccountHelper.getInstance(activity.hostContext).getAccountUid();
        		SharedPreferences preference = activity.getSharedPreferences(userName, Context.MODE_PRIVATE);
        		// The checkbox is set to the opposite of the stored flag. This method never writes
        		// "isCameraUpload" itself.
        		boolean isAutoUpload = preference.getBoolean("isCameraUpload", false);
        		// A missing key reads as false, so the first tap checks the box.
        		if(isAutoUpload == false){
        			activity.cameraUploadCheckBox.setChecked(true);
        			
        			// Each direction sends its own analytics event name, so opening and closing
        			// are counted apart.
        			com.umeng.analytics.MobclickAgent.onEvent(activity, "auto_upload_open");
        		}
        		else{
        			activity.cameraUploadCheckBox.setChecked(false);
        			
        			com.umeng.analytics.MobclickAgent.onEvent(activity, "auto_upload_close");
        		}
                break;
            case R.id.contacts_manage:
            	// Like the other string-named targets, this fails only at runtime if the class is
            	// missing.
            	localIntent1 = new Intent().setClassName("com.pelrelin.app"
                        , "com.pelrelin.app.ContactSyncActivity");
            	activity.startActivity(localIntent1);
                break;
                
            case R.id.set_scan_folder:
            	Intent intent = new Intent();
        		// SetFolderActivity is started with an empty "path" extra.
        		intent.putExtra("path", "");
        		// Unlike the string-named cases, this class literal is checked at compile time.
        		intent.setClass(activity, SetFolderActivity.class);
        		activity.startActivity(intent);
                break;
                
            case R.id.clear_cache_manage:
            	// The dialog is built on hostContext rather than on the activity itself.
            	AlertDialog.Builder builder = new AlertDialog.Builder(activity.hostContext);
            	builder.setTitle(R.string.setting_clean_cache);
            	builder.setMessage(R.string.confirm_clean_cache);
            	// Cleaning starts only from the positive button. The negative button's listener
            	// does nothing.
            	builder.setPositiveButton(R.string.confirm_delete,  new ClearCacheConfirmListener(this));
            	builder.setNegativeButton(R.string.dialog_cancel,  new ClearCacheCancelListener(this));
            	// create() then show() puts the dialog up at once; the click returns without
            	// waiting for an answer.
            	builder.create().show();
            	break;
            
            case R.id.lock_screen:
            	// Unlike auto-upload, the lock-screen flag sits in the shared "login_info" file
            	// rather than a per-account file.
            	SharedPreferences settings = activity.getSharedPreferences(
        				"login_info", Context.MODE_PRIVATE);
        		// A missing key reads as false, so a fresh install takes the turn-on path.
        		boolean isLockScreen = settings.getBoolean("isLockScreen", false);
        		// Turning the lock on goes through LockScreenPasswordActivity, and this branch
        		// leaves the flag unset.
        		if(isLockScreen == false){	
        			Intent setLockScreen = new Intent(activity, LockScreenPasswordActivity.class);
        			// This path starts the password screen and returns; the checkbox is not
        			// touched here.
        			activity.startActivity(setLockScreen); 
        		}
        		else{
        			// Turning it off is immediate: the checkbox, a toast and the flag are all
        			// cleared here. commit() writes synchronously before the method returns.
        			activity.lockScreenCheckBox.setChecked(false);
        			Toast.makeText(activity,R.string.password_locked_closed,
							Toast.LENGTH_LONG).show();
        			SharedPreferences.Editor edit = settings.edit();
					edit.putBoolean("isLockScreen", false);
					edit.commit();     			
        		}
            	break;
            
            case R.id.feedback:
            	localIntent1 = new Intent().setClassName("com.pelrelin.app"
                        , "com.pelrelin.app.FeedBackIdea");
            	activity.startActivity(localIntent1);
                break;
            case R.id.layout_cloud_account_manager:
            	Intent localIntent = new Intent();
            	// The cloud account manager is opened by class, as in the search screen's account
            	// dialog.
            	localIntent.setClass(activity, CloudAccountManager.class);
            	activity.startActivity(localIntent);
            	break;
            	default:
            		break;
        }
    }
}
