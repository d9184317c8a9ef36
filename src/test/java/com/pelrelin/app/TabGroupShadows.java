package com.pelrelin.app;

import android.app.Activity;
import android.app.ActivityGroup;
import android.app.TabActivity;
import android.widget.TabHost;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowViewGroup;
import org.robolectric.util.ReflectionHelpers;

/**
 * The host's part, for screens inside the tab groups (use with @Config(shadows = {TabGroupShadows.Child.class,
 * TabGroupShadows.Group.class, TabGroupShadows.Tabs.class, TabGroupShadows.Host.class, TabGroupShadows.Spec.class})): Robolectric's own shadows
 * answer getParent(), ActivityGroup.getCurrentActivity() and the whole TabHost from fields of their own, so the
 * platform's LocalActivityManager and TabHost would start children that see no parent, and no tab content at all.
 * These let the platform's code answer. Call {@link #allowLocalActivities()} before starting a group.
 */
public final class TabGroupShadows {

	private TabGroupShadows() {
	}

	/** LocalActivityManager's launch asks the SDK sandbox about the intent, which Robolectric can't answer. */
	public static void allowLocalActivities() {
		com.android.sdksandbox.flags.FakeFeatureFlagsImpl flags = new com.android.sdksandbox.flags.FakeFeatureFlagsImpl(
				new com.android.sdksandbox.flags.FeatureFlagsImpl());
		flags.setFlag(com.android.sdksandbox.flags.Flags.FLAG_SANDBOX_ACTIVITY_SDK_BASED_CONTEXT, false);
		ReflectionHelpers.setStaticField(com.android.sdksandbox.flags.Flags.class, "FEATURE_FLAGS", flags);
	}

	@Implements(Activity.class)
	public static class Child extends ShadowActivity {
		@RealObject
		private Activity real;

		@Implementation
		@Override
		protected Activity getParent() {
			Activity parent = super.getParent();
			return parent != null ? parent : (Activity) ReflectionHelpers.getField(real, "mParent");
		}
	}

	@Implements(ActivityGroup.class)
	public static class Group extends Child {
	}

	@Implements(TabActivity.class)
	public static class Tabs extends Group {
	}

	@Implements(TabHost.class)
	public static class Host extends ShadowViewGroup {
	}

	@Implements(TabHost.TabSpec.class)
	public static class Spec {
	}
}
