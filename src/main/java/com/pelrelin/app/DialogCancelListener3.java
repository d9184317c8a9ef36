package com.pelrelin.app;

import android.content.DialogInterface;

/**
 * 功能：dialog消失监听事件
 */
final class DialogCancelListener3 implements DialogInterface.OnCancelListener {

    final SettingActivity activity;

    DialogCancelListener3(SettingActivity paramSettingActivity) {
        activity = paramSettingActivity;
    }

    @Override
    public final void onCancel(DialogInterface dialog) {
        // Dismisses on cancel. The stored activity is not used.
        dialog.dismiss();
    }
}
