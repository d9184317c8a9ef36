/*
 * Click handler for the settings screen. It logs the click and then calls showBoxLoading on the
 * activity.
 */
package com.pelrelin.app;

import android.util.Log;
import android.view.View;

/**
 * 功能：ONCLICK监听事件
 */
final class SettingDefaultClickListener implements View.OnClickListener {
    final SettingActivity activity;

    SettingDefaultClickListener(SettingActivity paramSettingActivity) {
        activity = paramSettingActivity;
    }

    @Override
    public final void onClick(View v) {
        Log.i("SettingActivity", "onClickListener");
        activity.showBoxLoading();
    }
}
