/*
 * Positive-button handler that dismisses its dialog, if one is passed, and then calls
 * removeAccount on the settings activity.
 */
package com.pelrelin.app;

import android.content.DialogInterface;

/**
 * 功能：dialog消失监听事件
 */
final class ConfirmDismissListener implements
        android.content.DialogInterface.OnClickListener {
    final SettingActivity activity;

    ConfirmDismissListener(SettingActivity paramSettingActivity) {
        activity = paramSettingActivity;
    }

    public final void onClick(DialogInterface dialog, int which) {
        if (dialog != null) {
            dialog.dismiss();
        }
        // removeAccount runs even when dialog is null.
        activity.removeAccount();
    }
}
