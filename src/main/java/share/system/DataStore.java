package share.system;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Keeps one ShareSystemInfo per user in the preferences file "share_system_info".
 */
public final class DataStore {
	private static SharedPreferences preferences;

	public static void load(Context context) {
		preferences = context.getSharedPreferences("share_system_info", Context.MODE_PRIVATE);
	}

	/** The stored record of the user, or null when there is none. */
	public static ShareSystemInfo find(Context context, String user) {
		load(context);
		if (!preferences.contains(user + ".cameraUpload")) {
			return null;
		}
		ShareSystemInfo info = new ShareSystemInfo(user);
		info.cameraUpload = preferences.getBoolean(user + ".cameraUpload", false);
		info.uploadMode = preferences.getInt(user + ".uploadMode", 0);
		return info;
	}

	/** The stored record of the user, or a new one with camera upload off. */
	public static ShareSystemInfo load(Context context, String user) {
		ShareSystemInfo info = find(context, user);
		return info != null ? info : new ShareSystemInfo(user);
	}

	public static void save(Context context, ShareSystemInfo info) {
		load(context);
		preferences.edit().putBoolean(info.user + ".cameraUpload", info.cameraUpload)
				.putInt(info.user + ".uploadMode", info.uploadMode).commit();
	}
}
