/*
 * Gives Robolectric shadow classes that let screens nested inside activity groups run on the
 * framework's own code. Each empty @Implements class replaces Robolectric's shadow for its class,
 * so the real TabHost, TabSpec, ActivityGroup and TabActivity methods run. AttachedParent, which
 * the group shadows extend, answers getParent from the real activity's own parent field.
 * NoSdkSandbox reports that no intent is an SDK sandbox intent.
 */
package com.pelrelin.app;

import android.app.Activity;
import android.app.ActivityGroup;
import android.app.TabActivity;
import android.content.Context;
import android.content.Intent;
import android.widget.TabHost;

import java.lang.reflect.Field;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowViewGroup;

/**
 * The host's part for screens inside activity groups (MainTabHost's tabs), which Robolectric's shadows don't carry:
 * its TabHost, TabActivity and ActivityGroup shadows only record tabs, so these stand back here and the real classes
 * run; LocalActivityManager starts a child through ActivityThread, which asks the (missing) SDK sandbox about it; a
 * child's parent is the one ActivityThread attached. src/test/resources/robolectric.properties names them for every
 * test (Robolectric keeps an activity class's shadow between tests, so they can't differ per test class).
 */
public final class ActivityGroupHost {

	/**
	 * Only the nested classes are used.
	 */
	private ActivityGroupHost() {
	}

	@Implements(className = "android.app.sdksandbox.sandboxactivity.SdkSandboxActivityAuthority", isInAndroidSdk = false)
	public static class NoSdkSandbox {
		@Implementation
		protected static boolean isSdkSandboxActivityIntent(Context context, Intent intent) {
			// Always false, so every start takes the ordinary activity path.
			return false;
		}
	}

	@Implements(TabHost.class)
	public static class RealTabHost extends ShadowViewGroup {
	}

	@Implements(TabHost.TabSpec.class)
	public static class RealTabSpec {
	}

	@Implements(ActivityGroup.class)
	public static class RealActivityGroup extends AttachedParent {
	}

	@Implements(TabActivity.class)
	public static class RealTabActivity extends AttachedParent {
	}

	@Implements(Activity.class)
	public static class AttachedParent extends ShadowActivity {
		@Implementation
		@Override
		protected Activity getParent() {
			try {
				// Reads Activity's private mParent, the parent that attach set on the real
				// activity. When it is null, as for a top-level screen, the parent recorded by
				// ShadowActivity is returned instead.
				Field parent = Activity.class.getDeclaredField("mParent");
				parent.setAccessible(true);
				Activity attached = (Activity) parent.get(realActivity);
				return attached != null ? attached : super.getParent();
			} catch (ReflectiveOperationException e) {
				// Wrapped unchecked because getParent cannot throw a checked exception.
				throw new IllegalStateException(e);
			}
		}
	}
}
