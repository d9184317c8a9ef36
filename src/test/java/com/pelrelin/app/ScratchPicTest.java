package com.pelrelin.app;

import java.io.File;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = {ActivityGroupHost.NoSdkSandbox.class, ActivityGroupHost.RealTabHost.class,
		ActivityGroupHost.RealTabSpec.class, ActivityGroupHost.RealActivityGroup.class,
		ActivityGroupHost.RealTabActivity.class, ActivityGroupHost.AttachedParent.class})
public class ScratchPicTest {
	@Test
	public void pics() throws Exception {
		AppHost.signedInWithBox();
		MainTabHost host = Robolectric.buildActivity(MainTabHost.class).setup().get();
		int[] radios = {R.id.radio_btn_directory, R.id.radio_btn_classify, R.id.radio_btn_manage, R.id.radio_btn_more};
		for (int i = 0; i < 4; i++) {
			host.findViewById(radios[i]).performClick();
			AppHost.run(2000);
			AppHost.savePicture(host.getWindow().getDecorView(), new File("/tmp/pics/tab" + i + ".png"));
		}
		AppHost.online();
		SplashActivity s = Robolectric.buildActivity(SplashActivity.class).setup().get();
		AppHost.savePicture(s.getWindow().getDecorView(), new File("/tmp/pics/splash.png"));
	}
}
