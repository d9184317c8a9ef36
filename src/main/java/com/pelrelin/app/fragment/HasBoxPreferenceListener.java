/*
 * Keeps the fragment's hasBox flag in step with the "hasbox" shared preference, and refreshes the
 * share list whenever that preference becomes false.
 */
package com.pelrelin.app.fragment;

import android.content.SharedPreferences;

final class HasBoxPreferenceListener implements SharedPreferences.OnSharedPreferenceChangeListener {
    final ShareListFragment fragment;

    HasBoxPreferenceListener(ShareListFragment shareListFragment) {
        this.fragment = shareListFragment;
    }

    @Override
    public final void onSharedPreferenceChanged(SharedPreferences arg0, String arg1) {
        // Changes to other keys are ignored; if the key is absent, hasBox reads as false.
        if ("hasbox".equals(arg1)) {
            boolean hasBox = arg0.getBoolean("hasbox", false);
            fragment.hasBox = hasBox;
            if (!hasBox) {
                ShareListFragment.refreshShares(fragment);
            }
        }
    }
}
