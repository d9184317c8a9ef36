/*
 * Cancel listener for the settings screen's progress dialog; a cancel, such as back or an outside
 * touch, is followed at once by an explicit dismiss.
 */
package com.pelrelin.app;

import android.content.DialogInterface;

/**
 * 功能：dialog消失监听事件
 */
final class SettingProgressCancelListener implements DialogInterface.OnCancelListener {

    final SettingActivity activity;

    SettingProgressCancelListener(SettingActivity paramSettingActivity) {
        activity = paramSettingActivity;
    }

    @Override
    public final void onCancel(DialogInterface dialog) {
        // Dismisses on cancel. The stored activity is not used.
        dialog.dismiss();
    }
}
