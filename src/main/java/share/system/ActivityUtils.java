/*
 * moveTaskToBack(true) sends the task back whatever screen is on top, and finishes no activity.
 */
package share.system;

import android.app.Activity;

/**
 * Back on a root screen: the whole task goes to the background and the screen stays as it is.
 */
public final class ActivityUtils {
	public static void moveToBackground(Activity activity) {
		activity.moveTaskToBack(true);
	}
}
