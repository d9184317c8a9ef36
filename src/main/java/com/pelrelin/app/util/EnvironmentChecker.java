/*
 * All three checks must pass, and they stop at the first false. A box counts as chosen when the
 * equipment_1 preferences hold a non-empty name.
 */
package com.pelrelin.app.util;

import android.content.Context;

import share.system.SdcardUtils;

/**
 * Whether contacts can be backed up or restored now: the external storage is mounted, the network
 * is up and a box is chosen.
 */
public final class EnvironmentChecker {
	public static boolean isReady(Context context) {
		return SdcardUtils.isAvailable() && NetworkUtils.isNetworkAvailable(context)
				&& context.getSharedPreferences("equipment_1", Context.MODE_PRIVATE)
						.getString("name", "").length() > 0;
	}
}
