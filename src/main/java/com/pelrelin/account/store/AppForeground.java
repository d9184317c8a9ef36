/*
 * Decides whether the app has left the foreground, for the screens' onStop lock-screen timing. It
 * first checks the package of the top activity in the most recent task, then checks this package's
 * process importance as a second test. Either test can mark the app as in the background; if
 * neither finds a reason, the result is false.
 */
package com.pelrelin.account.store;

import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.util.Log;

import java.util.List;

public final class AppForeground {
	public static boolean isAppInBackground(Context context) {
		boolean inBackground = false;
		ActivityManager manager = (ActivityManager) context
				.getSystemService(Context.ACTIVITY_SERVICE);
		// Only the most recent task is asked for, because only its top activity matters.
		List<ActivityManager.RunningTaskInfo> taskList = manager.getRunningTasks(1);
		if (taskList != null && !taskList.isEmpty()) {
			Log.d("Util", "runingTask.size  " + taskList.size());
			ComponentName topActivity = taskList.get(0).topActivity;
			// A top activity from another package, such as the launcher, marks the app as in the
			// background.
			if (topActivity.getPackageName().equals(context.getPackageName())) {
				inBackground = false;
				Log.i("Util", context.getPackageName() + " App is Foreground ");
			} else {
				inBackground = true;
				Log.i("Util", context.getPackageName() + " App is Background ");
			}
		}
		// the task list shows another app's task only for home: any other app on top shows in this process's importance
		List<ActivityManager.RunningAppProcessInfo> processList = manager.getRunningAppProcesses();
		// Skipped once the first test already found the app in the background; a null process list
		// leaves the result unchanged.
		if (!inBackground && processList != null) {
			for (ActivityManager.RunningAppProcessInfo process : processList) {
				// Any process named like this package that is not IMPORTANCE_FOREGROUND, for
				// example one merely visible behind a dialog, counts as in the background.
				if (context.getPackageName().equals(process.processName)
						&& process.importance != ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
					inBackground = true;
					Log.i("Util", context.getPackageName() + " App is Background ");
				}
			}
		}
		return inBackground;
	}
}
