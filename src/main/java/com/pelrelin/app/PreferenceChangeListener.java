/*
 * Copies the "hasbox" shared preference into the activity's equipmentReady flag whenever that key
 * changes; changes to any other key are ignored.
 */
package com.pelrelin.app;

import android.content.SharedPreferences;

final class PreferenceChangeListener implements SharedPreferences.OnSharedPreferenceChangeListener {
    final UploadManageAcivity activity;



    PreferenceChangeListener(final UploadManageAcivity activity) {
        this.activity = activity;
    }

    public final void onSharedPreferenceChanged(
            final SharedPreferences sharedPreferences, final String key) {
        if("hasbox".equals(key)) {
            // A missing or removed key reads as false, so the equipment counts as not ready.
            final boolean isReady = sharedPreferences.getBoolean("hasbox",false);
            activity.equipmentReady = isReady;
        }
    }
}
