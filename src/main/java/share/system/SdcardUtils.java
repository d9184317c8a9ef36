/*
 * Compares the state with MEDIA_MOUNTED, so read-only, removed or absent storage gives false.
 */
package share.system;

import android.os.Environment;

/**
 * Whether the external storage is mounted for reading and writing.
 */
public final class SdcardUtils {
	public static boolean isAvailable() {
		return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
	}
}
