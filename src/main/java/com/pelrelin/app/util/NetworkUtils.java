/*
 * Static helpers with no state beyond a fixed list of image extensions. They cover connectivity
 * checks built on the active network from ConnectivityManager, foreground detection from the
 * running process list, screen and external-storage queries, and naming, sizing, deleting and
 * opening local files. They also build the quoted text forms that cloud requests take.
 */
package com.pelrelin.app.util;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.ActivityManager;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Environment;
import android.os.StatFs;
import android.util.DisplayMetrics;
import android.widget.Toast;

import com.pelrelin.app.FileEntry;
import com.pelrelin.app.R;
import com.pelrelin.app.base.AccountInfo;
import com.pelrelin.app.connection.Md5Util;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import share.file.FileUtils;

/**
 * Network state, the phone's storage and files, and the small text builders the requests use.
 */
public final class NetworkUtils {
	private static final String[] IMAGE_EXTENSIONS = { "jpg", "jpeg", "png", "gif", "bmp" };

	public static boolean isNetworkAvailable(Context context) {
		NetworkInfo info = activeNetwork(context);
		// Requires a connected network; one that is still connecting counts as unavailable.
		return info != null && info.isConnected();
	}

	/** Like isNetworkAvailable, and tells the user when there is no network. */
	public static boolean checkNetwork(Context context) {
		if (isNetworkAvailable(context)) {
			return true;
		}
		Toast.makeText(context, R.string.alt_network_unavailable, Toast.LENGTH_SHORT).show();
		return false;
	}

	public static boolean isWifiConnected(Context context) {
		NetworkInfo info = activeNetwork(context);
		// Only the active network is checked, and it must be a connected Wi-Fi network; a mobile
		// or other active network gives false.
		return info != null && info.isConnected()
				&& info.getType() == ConnectivityManager.TYPE_WIFI;
	}

	private static NetworkInfo activeNetwork(Context context) {
		ConnectivityManager manager = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		// A missing ConnectivityManager is treated as no network, so every caller gets false.
		return manager == null ? null : manager.getActiveNetworkInfo();
	}

	/** True when no process of this app is in the foreground. */
	public static boolean isAppInBackground(Context context) {
		ActivityManager manager = (ActivityManager) context
				.getSystemService(Context.ACTIVITY_SERVICE);
		// The process list can be null; that case counts as background.
		List<ActivityManager.RunningAppProcessInfo> processes = manager.getRunningAppProcesses();
		if (processes == null) {
			return true;
		}
		for (ActivityManager.RunningAppProcessInfo process : processes) {
			// Only the process named after the package is checked. When no process has that name,
			// the app counts as background.
			if (process.processName.equals(context.getPackageName())) {
				// Any importance other than foreground counts as background, including a process
				// that is visible but not in front.
				return process.importance != ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND;
			}
		}
		return true;
	}

	/** "width,height" of the screen in pixels. */
	public static String getScreenSize(Context context) {
		DisplayMetrics metrics = context.getResources().getDisplayMetrics();
		// A 1080 by 1920 pixel display, for example, gives "1080,1920".
		return metrics.widthPixels + "," + metrics.heightPixels;
	}

	public static int getDisplayWidth(Context context) {
		return context.getResources().getDisplayMetrics().widthPixels;
	}

	/** The root of the external storage, without a trailing slash. */
	public static String getStoragePath() {
		return Environment.getExternalStorageDirectory().getAbsolutePath();
	}

	/**
	 * "SDCard not exist" when there is no usable external storage, "open usb storage device" while
	 * it is shared over USB, else the state Environment gives ("mounted").
	 */
	public static String getStorageState() {
		String state = Environment.getExternalStorageState();
		if (Environment.MEDIA_MOUNTED.equals(state)) {
			return state;
		}
		if (Environment.MEDIA_SHARED.equals(state)) {
			return "open usb storage device";
		}
		return "SDCard not exist";
	}

	/** Free bytes on the external storage. */
	public static long getAvailableSpace() {
		StatFs stat = new StatFs(getStoragePath());
		// getAvailableBytes counts the bytes the app can use, which can be fewer than the free
		// bytes.
		return stat.getAvailableBytes();
	}

	/** The last segment of a path: "/a/b.jpg" gives "b.jpg". */
	public static String getFileName(String path) {
		// With no slash, lastIndexOf gives -1 and the whole string comes back. A path ending in a
		// slash gives an empty name.
		return path.substring(path.lastIndexOf('/') + 1);
	}

	/** The file name of the local cached copy of a remote path: its MD5, with the extension kept. */
	public static String getCacheFileName(String remotePath) {
		String name = getFileName(remotePath);
		// The dot is searched in the file name only, so a dot in a folder name is ignored.
		// "/a.b/c" gives the MD5 alone, and "/x/pic.JPG" gives the MD5 plus ".JPG", with its case
		// kept.
		int dot = name.lastIndexOf('.');
		return Md5Util.md5Hex(remotePath) + (dot == -1 ? "" : name.substring(dot));
	}

	/** Bytes of all files under a folder. */
	public static long getFolderSize(File folder) {
		long size = 0;
		File[] children = folder.listFiles();
		// listFiles returns null for a plain file or a folder that can't be read, so that entry's
		// own length is returned.
		if (children == null) {
			return folder.length();
		}
		for (File child : children) {
			// Folders are walked recursively; a folder entry itself adds no bytes.
			size += child.isDirectory() ? getFolderSize(child) : child.length();
		}
		return size;
	}

	/** Deletes a file or a folder with its content; a failure is ignored. */
	public static void deleteFile(File file) {
		try {
			FileUtils.deleteFile(file);
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Whether a file is an image, by its extension; accepts the extension alone or a name or path
	 * ("jpg", "a.JPG", "/p/a.png").
	 */
	public static boolean isImage(String nameOrExt) {
		if (nameOrExt == null) {
			return false;
		}
		// Takes everything after the last dot. With no dot, the whole string is compared, which is
		// how a bare extension such as "png" matches.
		String ext = nameOrExt.substring(nameOrExt.lastIndexOf('.') + 1);
		for (String image : IMAGE_EXTENSIONS) {
			if (image.equalsIgnoreCase(ext)) {
				return true;
			}
		}
		return false;
	}

	/** Opens a local file in the app that handles its type; nothing happens when none does. */
	public static void openFile(Context context, String path, String ext) {
		Intent intent = new Intent(Intent.ACTION_VIEW);
		// The context may not be an Activity, and starting an activity from such a context needs a
		// new task.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		String mime = MimeUtil.getMimeType(
				android.webkit.MimeTypeMap.getSingleton().getMimeTypeFromExtension(
						ext == null ? "" : ext.toLowerCase()), ext);
		intent.setDataAndType(Uri.fromFile(new File(path)), mime);
		try {
			context.startActivity(intent);
		} catch (ActivityNotFoundException e) {
			e.printStackTrace();
		}
	}

	/**
	 * The cloud request argument: keys and values already carry their quotes, so the map
	 * {'name'='baidu', 'start'=0} gives "{'name':'baidu','start':0}".
	 */
	public static String buildParams(Map params) {
		StringBuilder builder = new StringBuilder("{");
		Iterator iterator = params.entrySet().iterator();
		while (iterator.hasNext()) {
			Map.Entry entry = (Map.Entry) iterator.next();
			// Keys and values go in through toString, with nothing added or escaped. Entry order
			// follows the map's iteration order.
			builder.append(entry.getKey()).append(':').append(entry.getValue());
			// The comma goes only between entries, so an empty map gives "{}".
			if (iterator.hasNext()) {
				builder.append(',');
			}
		}
		return builder.append('}').toString();
	}

	/**
	 * The paths of box entries (FileEntry, or AccountInfo whose nickname holds the path) as a
	 * quoted list: "['/a','/b']".
	 */
	public static String buildPathList(ArrayList items) {
		StringBuilder builder = new StringBuilder("[");
		for (int i = 0; i < items.size(); i++) {
			Object item = items.get(i);
			// Any item that is not an AccountInfo is cast to FileEntry, so an item of another type
			// throws ClassCastException.
			String path = item instanceof AccountInfo ? ((AccountInfo) item).getNickname()
					: ((FileEntry) item).path;
			if (i > 0) {
				builder.append(',');
			}
			// Each path is wrapped in single quotes as it is; an empty list gives "[]".
			builder.append('\'').append(path).append('\'');
		}
		return builder.append(']').toString();
	}

	/**
	 * A file-name prefix that keeps the databases of each account and box apart:
	 * "<account uid>_<box name>_".
	 */
	public static String getDatabasePrefix(Context context) {
		String uid = "";
		AccountManager accountManager = AccountManager.get(context);
		Account[] accounts = accountManager.getAccountsByType("com.pelrelin.android.account");
		// Only the first account of this type is used. For example, uid "42" and box "Home" give
		// "42_Home_". With no account or no stored uid, uid stays empty.
		if (accounts.length > 0 && accountManager.getUserData(accounts[0], "account_uid") != null) {
			uid = accountManager.getUserData(accounts[0], "account_uid");
		}
		String box = context.getSharedPreferences("equipment_1", Context.MODE_PRIVATE)
				.getString("name", "");
		return uid + "_" + box + "_";
	}
}
