/*
 * Wraps one SharedPreferences file that the constructor opens by name. The get and put methods
 * pass straight to it, and each put commits at once. The static clear works on its own file and
 * needs no instance.
 */
package share.prefs;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * A preferences file by name; clear wipes the stored box ("equipment_1").
 */
public final class SharePrefsReset {
	public SharedPreferences preferences;

	public SharePrefsReset(Context context, String name) {
		this.preferences = context.getSharedPreferences(name, Context.MODE_PRIVATE);
	}

	public String getString(String key, String defValue) {
		return preferences.getString(key, defValue);
	}

	public int getInt(String key, int defValue) {
		return preferences.getInt(key, defValue);
	}

	public void putString(String key, String value) {
		preferences.edit().putString(key, value).commit();
	}

	public void putInt(String key, int value) {
		preferences.edit().putInt(key, value).commit();
	}

	public static void clear(Context context) {
		// Only this file is cleared, whatever name an instance was opened with.
		context.getSharedPreferences("equipment_1", Context.MODE_PRIVATE).edit().clear().commit();
	}
}
