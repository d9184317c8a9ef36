/*
 * Reads and writes two small settings through SharedPreferences: the grouping choice in the
 * "gallery_setting" file and the guide flag in the "login_flag" file. Each call opens its file by
 * name, so callers need no setup and no order of calls.
 */
package com.pelrelin.app.util;

import android.content.Context;

/**
 * Gallery settings: how pictures are grouped (0 month, 1 folder, 2 label, higher the file classes),
 * and whether the guide has been shown.
 */
public final class PreferenceHelper {
	public static int getGroupType(Context context) {
		// Gives 0, grouping by month, when nothing has been stored yet.
		return context.getSharedPreferences("gallery_setting", Context.MODE_PRIVATE)
				.getInt("group_type", 0);
	}

	public static void setGroupType(Context context, int groupType) {
		context.getSharedPreferences("gallery_setting", Context.MODE_PRIVATE).edit()
				.putInt("group_type", groupType).commit();
	}

	/** Set by LoginActivity the first time it is shown. */
	public static boolean hasShownGuide(Context context) {
		return context.getSharedPreferences("login_flag", Context.MODE_PRIVATE)
				.getBoolean("key_login_flag_1", false);
	}
}
