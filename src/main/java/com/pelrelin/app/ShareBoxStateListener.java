/*
 * Watches shared preferences for the "hasbox" key. Each change copies the stored value, false when
 * absent, into share.boxReady. A false value also switches the share screen to the NO_BOX status.
 */
package com.pelrelin.app;

import android.content.SharedPreferences;

/**
 * 功能：判断是否有箱子监听事件
 */
final class ShareBoxStateListener implements
        android.content.SharedPreferences.OnSharedPreferenceChangeListener {
    final Share share;

    ShareBoxStateListener(Share paramShare) {
        share = paramShare;
    }

    public final void onSharedPreferenceChanged(
            SharedPreferences sharedPreferences, String key) {

        // Changes to any other key are ignored.
        if ("hasbox".equals(key)) {
            boolean hasboxTemp = sharedPreferences.getBoolean("hasbox", false);
            share.boxReady = hasboxTemp;

            if (!hasboxTemp) {
                share.showStatus(ShareState.NO_BOX);
            }
        }
    }
}
