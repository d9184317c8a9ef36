/*
 * Hands out one shared StorageInfo, made on the first getInstance call, and builds a new
 * StorageVolume on each call for the built-in or the extra storage root.
 */
package com.pelrelin.app.util;

import android.os.Environment;

/**
 * The built-in storage and the extra (SD card) storage on phones that name it in
 * SECONDARY_STORAGE.
 */
public final class StorageInfo {
	private static StorageInfo instance;

	public static StorageInfo getInstance() {
		if (instance == null) {
			instance = new StorageInfo();
		}
		return instance;
	}

	public StorageVolume getInnerVolume() {
		return new StorageVolume(Environment.getExternalStorageDirectory().getAbsolutePath());
	}

	/** Null when there is no extra storage. */
	public StorageVolume getExtraVolume() {
		String secondary = System.getenv("SECONDARY_STORAGE");
		if (secondary == null || secondary.length() == 0) {
			return null;
		}
		// SECONDARY_STORAGE may list several roots joined by colons, and only the first is used:
		// "/a:/b" gives "/a".
		return new StorageVolume(secondary.split(":")[0]);
	}
}
