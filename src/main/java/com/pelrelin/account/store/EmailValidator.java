/*
 * Checks mail addresses against one precompiled pattern that all calls share.
 */
package com.pelrelin.account.store;

import java.util.regex.Pattern;

/**
 * Whether a text is a mail address, by the pattern the mail screens use.
 */
public final class EmailValidator {
	private static final Pattern MAIL = Pattern
			.compile("^[a-zA-Z0-9][\\w\\.\\-]*[a-zA-Z0-9]+@[a-zA-Z0-9][a-zA-Z0-9\\.\\-]*[a-zA-Z0-9]\\.[a-zA-Z][a-zA-Z\\.]*[a-zA-Z]$");

	public static boolean isEmail(String text) {
		return text != null && MAIL.matcher(text).matches();
	}
}
