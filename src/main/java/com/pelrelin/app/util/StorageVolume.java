/*
 * Holds the root path of one storage. Only classes in this package can create one, as StorageInfo
 * does.
 */
package com.pelrelin.app.util;

/**
 * One storage of the phone, by its root folder.
 */
public final class StorageVolume {
	private final String path;

	StorageVolume(String path) {
		this.path = path;
	}

	public String getPath() {
		return path;
	}
}
