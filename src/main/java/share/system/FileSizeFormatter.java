/*
 * Divides by 1024 until the value is under 1024 or TB is reached, then prints at most two
 * decimals.
 */
package share.system;

import java.text.DecimalFormat;

/**
 * Byte counts as short text: "0 B", "512 B", "1.5 KB", "2.25 MB", "1 GB", "3.1 TB".
 */
public final class FileSizeFormatter {
	private static final String[] UNITS = { "B", "KB", "MB", "GB", "TB" };

	public static String format(long size) {
		if (size <= 0) {
			return "0 B";
		}
		double value = size;
		int unit = 0;
		// 1536 is 1.5 after one division, so it prints "1.5 KB".
		while (value >= 1024 && unit < UNITS.length - 1) {
			value /= 1024;
			unit++;
		}
		return new DecimalFormat("#.##").format(value) + " " + UNITS[unit];
	}
}
