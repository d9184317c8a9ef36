/*
 * Sorts file extensions against fixed audio and video lists, ignoring case. It picks a MIME type
 * for playback, preferring the type the caller already looked up and falling back to a wildcard by
 * category.
 */
package com.pelrelin.app.util;

/**
 * Audio and video types: which extensions can be played from the box as a stream, and the MIME
 * type to hand to a player.
 */
public final class MimeUtil {
	private static final String[] AUDIO = { "mp3", "ogg", "aac", "wav" };
	private static final String[] VIDEO = { "mp4", "3gp", "flv", "mpg", "mpeg", "mpe", "mkv",
			"wmv", "avi", "rmvb", "mov" };

	public static boolean isMedia(String ext) {
		return contains(AUDIO, ext) || contains(VIDEO, ext);
	}

	/**
	 * The type the system map gives, or else "audio/*" or "video/*" by extension, or any type.
	 */
	public static String getMimeType(String mimeFromMap, String ext) {
		if (mimeFromMap != null && mimeFromMap.length() > 0) {
			return mimeFromMap;
		}
		if (contains(AUDIO, ext)) {
			return "audio/*";
		}
		if (contains(VIDEO, ext)) {
			return "video/*";
		}
		return "*/*";
	}

	/**
	 * A null ext never matches, because equalsIgnoreCase returns false for null.
	 */
	private static boolean contains(String[] list, String ext) {
		for (String item : list) {
			if (item.equalsIgnoreCase(ext)) {
				return true;
			}
		}
		return false;
	}
}
