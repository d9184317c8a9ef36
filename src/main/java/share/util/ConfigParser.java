/*
 * Loads the whole text with Properties on each call, so "#" lines are comments. The value is
 * trimmed, and null comes back when the key is missing or reading fails.
 */
package share.util;

import java.io.IOException;
import java.io.StringReader;
import java.util.Properties;

/**
 * Reads one value from the text of a config file of "key=value" lines.
 */
public final class ConfigParser {
	public static String getValue(String text, String key) {
		Properties properties = new Properties();
		try {
			properties.load(new StringReader(text));
		} catch (IOException e) {
			return null;
		}
		String value = properties.getProperty(key);
		return value == null ? null : value.trim();
	}
}
