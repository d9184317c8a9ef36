/*
 * Obeys the same Logger.printEnabled switch as Logger but takes the tag from the caller.
 * String.valueOf prints a null message as "null".
 */
package share.system;

import android.util.Log;

/**
 * Log lines under a tag chosen by the caller; silent while Logger.printEnabled is false.
 */
public final class AppLog {
	public static void log(String tag, String msg) {
		if (Logger.printEnabled) {
			Log.d(tag, String.valueOf(msg));
		}
	}

	public static void info(String tag, String msg) {
		if (Logger.printEnabled) {
			Log.i(tag, String.valueOf(msg));
		}
	}

	public static void error(String tag, String msg) {
		if (Logger.printEnabled) {
			Log.e(tag, String.valueOf(msg));
		}
	}
}
