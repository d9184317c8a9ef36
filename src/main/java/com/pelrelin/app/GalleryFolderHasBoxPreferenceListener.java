/*
 * Watches shared preferences for GalleryFolder and switches the screen whenever the hasbox flag
 * changes. The flag is cached in folder.available so other code can read it without touching
 * preferences.
 */
package com.pelrelin.app;

import android.content.SharedPreferences;

import com.pelrelin.app.util.PreferenceHelper;

final class GalleryFolderHasBoxPreferenceListener implements SharedPreferences.OnSharedPreferenceChangeListener {
    final GalleryFolder folder;

    GalleryFolderHasBoxPreferenceListener(GalleryFolder folder) {
        this.folder = folder;
    }

    @Override
    public final void onSharedPreferenceChanged(SharedPreferences preferences, String key) {
        // Reacts only to the hasbox key. A missing value reads as false and shows the no-box view;
        // true reloads the box status.
        if ("hasbox".equals(key)) {
            folder.available = preferences.getBoolean("hasbox", false);
            if (!folder.available) {
                folder.showNoBoxView();
            } else {
                // The group type is read from preferences on each change, so the request uses the
                // current grouping.
                GalleryFolder.requestGroupData(folder, PreferenceHelper.getGroupType(folder.activity));
            }
        }
    }
}
