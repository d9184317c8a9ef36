package com.pelrelin.app;

import static org.junit.Assert.*;

import android.app.Activity;
import android.widget.RadioButton;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SettingsTest {

	/** Signs in with a box, opens the main tabs and the settings tab; returns the settings screen. */
	static SettingActivity openSettings() throws Exception {
		AppHost.signedInWithBox("secret123");
		MainTabHost host = Robolectric.buildActivity(MainTabHost.class).setup().get();
		AppHost.run(1000);
		((RadioButton) host.findViewById(R.id.radio_btn_more)).performClick();
		AppHost.run(3000);
		System.out.println("TAB " + host.getTabHost().getCurrentTabTag() + " " + host.getLocalActivityManager().getCurrentActivity());
		Activity current = GroupMoreTab.instance.getLocalActivityManager().getCurrentActivity();
		AppHost.savePicture(host.getWindow().getDecorView(), new File("target/screens/settings.png"));
		return (SettingActivity) current;
	}

	@Test
	public void probe() throws Exception {
		org.robolectric.shadows.ShadowLog.stream = System.out;
		SettingActivity s = openSettings();
		assertNotNull(s);
	}
}
