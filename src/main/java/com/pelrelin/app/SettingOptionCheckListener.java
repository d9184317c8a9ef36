/*
 * Forwards each checked-state change of the button it is attached to to
 * SettingActivity.onLockScreenChanged, after logging the new state. The button argument itself is
 * not read.
 */
package com.pelrelin.app;

import android.util.Log;
import android.widget.CompoundButton;

/**
 * 功能：选项状态改变监听事件
 */
final class SettingOptionCheckListener implements CompoundButton.OnCheckedChangeListener {
    final SettingActivity activity;

    SettingOptionCheckListener(SettingActivity paramSettingActivity) {
        activity = paramSettingActivity;
    }

    public final void onCheckedChanged(CompoundButton buttonView,
            boolean isChecked) {
        Log.i("SettingActivity", "isChecked " + isChecked);
        SettingActivity.onLockScreenChanged(activity, isChecked);
    }
}
