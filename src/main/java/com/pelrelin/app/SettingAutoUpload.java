/*
 * Screen for the automatic-upload settings: it loads the preference layout, adds a custom title
 * bar whose return button has its own listener, and gives the on/off checkbox and the two
 * upload-mode entries their own click listeners. Every onResume reads the logged-in user name from
 * the "login_info" preferences and loads that user's record through DataStore. It then copies
 * cameraUpload onto the checkbox and uploadMode onto the mode entries. The activity registers with
 * the application on create and unregisters on destroy.
 */
package com.pelrelin.app;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.CheckBoxPreference;
import android.preference.PreferenceActivity;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import share.system.DataStore;
import share.system.ShareSystemInfo;

public class SettingAutoUpload extends PreferenceActivity {

    CheckBoxPreference autoUploadCheckPreference = null;
    Icon_Preference onlyWifiPreference = null;
    Icon_Preference wifiOr3gPreference = null;

    Context context = null;

    private ImageView titleReturnView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The custom-title request has to come before addPreferencesFromResource, which installs
        // the content view, because Android rejects window features requested after content is
        // set.
        requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
        super.onCreate(savedInstanceState);
        addPreferencesFromResource(R.xml.setting_autoupload);
        getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE,
                R.layout.setting_title_bar);
        // The listeners and onResume use this field, so it must be set before onCreate returns.
        context = this;
        MyApplication.getInstance().registerActivity(this);

        TextView titleName = (TextView) findViewById(R.id.title_name);
        titleName.setText(R.string.autoupload_category);
        titleReturnView = (ImageView) findViewById(R.id.title_return);
        titleReturnView
                .setOnClickListener(new SettingAutoUploadCloseListener(this));

        // 决定自动上传是否开启
        autoUploadCheckPreference = (CheckBoxPreference) findPreference("autoupload_check");
        // 决定在使用仅仅wifi时候时候使用移动自动上传
        onlyWifiPreference = (Icon_Preference) findPreference("autoupload_type_onlywifi");
        // 决定在使用仅仅wifi和3g时候时候使用移动自动上传
        wifiOr3gPreference = (Icon_Preference) findPreference("autoupload_type_wifior3g");

        autoUploadCheckPreference
                .setOnPreferenceClickListener(new CameraUploadToggleListener(
                        this));

        onlyWifiPreference
                .setOnPreferenceClickListener(new AutoUploadModeFirstListener(
                        this));

        wifiOr3gPreference
                .setOnPreferenceClickListener(new AutoUploadModeSecondListener(
                        this));
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        MyApplication.getInstance().unregisterActivity(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        com.umeng.analytics.MobclickAgent.onPause(this);
    }

    @Override
    protected void onResume() {
        // When no user is stored, the name falls back to the empty default and DataStore.load is
        // still called with it.
        SharedPreferences sp = context.getSharedPreferences("login_info",
                Context.MODE_PRIVATE);
        String name = sp.getString("user", "");
        ShareSystemInfo infio = DataStore.load(context, name);
        boolean hasversion = infio.cameraUpload;
        int mode = infio.uploadMode;

        autoUploadCheckPreference.setChecked(hasversion);
        // Mode 0 checks the wifi-only entry and mode 1 checks the wifi-or-3g entry. Any other
        // value checks neither, and nothing here unchecks an entry that was checked earlier.
        if (mode == 0) {
            onlyWifiPreference.markChecked(true);
        } else if (mode == 1) {
            wifiOr3gPreference.markChecked(true);
        }
        super.onResume();
        com.umeng.analytics.MobclickAgent.onResume(this);
    }

}
