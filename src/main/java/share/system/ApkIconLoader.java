/*
 * Points the ApplicationInfo at the APK path before calling loadIcon, so the PackageManager reads
 * the icon out of that file. The ApplicationInfo passed in is changed in place.
 */
package share.system;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.os.Build;

/**
 * The launcher icon of an APK file that is not installed.
 */
public final class ApkIconLoader {
	/**
	 * The SDK level of the running system.
	 */
	public static int getSdkVersion() {
		return Build.VERSION.SDK_INT;
	}

	public static Drawable loadIcon(PackageManager manager, ApplicationInfo appInfo, Context context,
			String apkPath) {
		// The resources are read from the archive itself.
		appInfo.sourceDir = apkPath;
		appInfo.publicSourceDir = apkPath;
		return appInfo.loadIcon(manager);
	}
}
