/*
 * Finds the root folder of each mounted storage from the app's own external files folders, and
 * reports the total and used space of a path through StatFs. getPaths needs the Context given to
 * the constructor, while the byte counts are static and take any path, such as one from getPaths.
 */
package com.pelrelin.app.util;

import android.content.Context;
import android.os.StatFs;

import java.io.File;
import java.util.ArrayList;

/**
 * The storages of the phone and how full they are.
 */
public final class StorageUtils {
	private final Context context;

	public StorageUtils(Context context) {
		this.context = context;
	}

	/** Root folders of the mounted storages, the built-in one first. */
	public String[] getPaths() {
		ArrayList<String> paths = new ArrayList<String>();
		// getExternalFilesDirs holds null for a storage that is not available right now, hence the
		// skip.
		for (File dir : context.getExternalFilesDirs(null)) {
			if (dir == null) {
				continue;
			}
			// ".../Android/data/<package>/files" lies under the root of its storage
			String path = dir.getAbsolutePath();
			int index = path.indexOf("/Android/");
			// "/storage/emulated/0/Android/data/pkg/files" becomes "/storage/emulated/0"; a path
			// without "/Android/" is kept whole.
			paths.add(index == -1 ? path : path.substring(0, index));
		}
		return paths.toArray(new String[paths.size()]);
	}

	public static long getTotalBytes(String path) {
		return new StatFs(path).getTotalBytes();
	}

	public static long getUsedBytes(String path) {
		StatFs stat = new StatFs(path);
		return stat.getTotalBytes() - stat.getAvailableBytes();
	}
}
