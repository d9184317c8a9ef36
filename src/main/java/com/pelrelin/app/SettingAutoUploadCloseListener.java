/*
 * Close-button handler for the auto-upload settings screen; a click finishes that activity.
 */
package com.pelrelin.app;

import android.view.View;

/**
 * 功能：自动上传照片－－close键
 */
final class SettingAutoUploadCloseListener implements View.OnClickListener {
    final SettingAutoUpload upload;

    SettingAutoUploadCloseListener(SettingAutoUpload paramSettingAutoUpload) {
        upload = paramSettingAutoUpload;
    }

    public final void onClick(View v) {
        upload.finish();
    }
}
