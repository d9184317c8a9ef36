/*
 * Each method checks printEnabled, a static that any code can change at run time, then writes
 * through android.util.Log at the matching level. log and debug both write at debug level.
 */
package share.system;

import android.util.Log;

/**
 * Log lines tagged with the simple name of the class they are about. Login sets printEnabled from
 * the config file or R.bool.print; nothing is written while it is false.
 */
public final class Logger {
	public static boolean printEnabled = true;

	public static void log(Class<?> cls, String msg) {
		if (printEnabled) {
			Log.d(tag(cls), String.valueOf(msg));
		}
	}

	public static void debug(Class<?> cls, String msg) {
		if (printEnabled) {
			Log.d(tag(cls), String.valueOf(msg));
		}
	}

	public static void info(Class<?> cls, String msg) {
		if (printEnabled) {
			Log.i(tag(cls), String.valueOf(msg));
		}
	}

	public static void warn(Class<?> cls, String msg) {
		if (printEnabled) {
			Log.w(tag(cls), String.valueOf(msg));
		}
	}

	private static String tag(Class<?> cls) {
		// A null class gives the tag "Logger" instead of failing.
		return cls == null ? "Logger" : cls.getSimpleName();
	}
}
