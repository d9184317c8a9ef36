package com.pelrelin.app;

import static org.junit.Assert.assertNotNull;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

/** The pictures tab: pictures by month, folder and label, a folder's pictures, a group's pictures, the viewer. */
@RunWith(RobolectricTestRunner.class)
public class PicturesTabTest {

	@Test
	public void probe() throws Exception {
		AppHost.signedInWithBox("secret123");
		Object thread = ReflectionHelpers.callStaticMethod(Class.forName("android.app.ActivityThread"), "currentActivityThread");
		ReflectionHelpers.setField(thread, "mSystemContext", AppHost.app().getBaseContext());
		GroupImageTab tab = Robolectric.buildActivity(GroupImageTab.class).setup().get();
		AppHost.run(3000);
		System.out.println("CURRENT " + tab.getCurrentActivity());
		assertNotNull(tab.getCurrentActivity());
	}
}
