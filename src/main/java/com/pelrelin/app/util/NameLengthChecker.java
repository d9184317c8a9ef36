/*
 * The limit is on bytes, not characters: 32 ASCII letters pass, but 11 Chinese characters (3 bytes
 * each in UTF-8, 33 bytes) give 2. trim is used only for the empty test, so spaces still count
 * toward the length.
 */
package com.pelrelin.app.util;

import java.io.UnsupportedEncodingException;

/**
 * Checks a box nickname: 0 when it can be used, 1 when it is empty (or only spaces), 2 when it is
 * longer than 32 bytes in UTF-8.
 */
public final class NameLengthChecker {
	public static final int MAX_BYTES = 32;

	public static int check(String name) {
		if (name == null || name.trim().length() == 0) {
			return 1;
		}
		try {
			if (name.getBytes("UTF-8").length > MAX_BYTES) {
				return 2;
			}
		} catch (UnsupportedEncodingException e) {
			return 2;
		}
		return 0;
	}
}
