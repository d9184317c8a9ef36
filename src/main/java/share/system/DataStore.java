/*
 * Stores the upload mode under "<user>.uploadMode" in "share_system_info". The switch goes under
 * "isCameraUpload" in a preferences file named by the signed-in account's uid, so it follows that
 * account rather than the user argument. find, load and save each reopen the file through
 * load(Context), so no setup call is needed first. save commits to both files.
 */
package share.system;

import android.content.Context;
import android.content.SharedPreferences;

import com.pelrelin.account.store.AccountHelper;

/**
 * Keeps one ShareSystemInfo per user: the mode in the preferences file "share_system_info", the
 * switch as the signed-in account's "isCameraUpload", which the settings switch and the watcher use.
 */
public final class DataStore {
	/**
	 * Set by load(Context), which every method here calls first.
	 */
	private static SharedPreferences preferences;

	public static void load(Context context) {
		preferences = context.getSharedPreferences("share_system_info", Context.MODE_PRIVATE);
	}

	/** The stored record of the user, or null when there is none. */
	public static ShareSystemInfo find(Context context, String user) {
		load(context);
		// Only the mode key marks a stored record; a switch stored for the account does not count.
		if (!preferences.contains(user + ".uploadMode")) {
			return null;
		}
		ShareSystemInfo info = new ShareSystemInfo(user);
		info.cameraUpload = cameraSwitch(context).getBoolean("isCameraUpload", false);
		info.uploadMode = preferences.getInt(user + ".uploadMode", 0);
		return info;
	}

	/** The stored record of the user, or a new one with the account's switch. */
	public static ShareSystemInfo load(Context context, String user) {
		ShareSystemInfo info = find(context, user);
		if (info == null) {
			info = new ShareSystemInfo(user);
			// A new record takes the account's switch and keeps mode 0.
			info.cameraUpload = cameraSwitch(context).getBoolean("isCameraUpload", false);
		}
		return info;
	}

	public static void save(Context context, ShareSystemInfo info) {
		load(context);
		preferences.edit().putInt(info.user + ".uploadMode", info.uploadMode).commit();
		cameraSwitch(context).edit().putBoolean("isCameraUpload", info.cameraUpload).commit();
	}

	private static SharedPreferences cameraSwitch(Context context) {
		// The file name comes from AccountHelper, so a different signed-in account reads a
		// different flag.
		return context.getSharedPreferences(AccountHelper.getInstance(context).getAccountUid(), Context.MODE_PRIVATE);
	}
}
