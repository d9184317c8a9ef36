/*
 * Runs the launcher activity under Robolectric with native graphics and walks the screens it
 * opens, up to twelve of them. For each screen it waits, saves a PNG of the window, and saves a
 * second PNG if a dialog is showing. It then performs the step a user would take to move on, and
 * follows the activity that step started. act moves the guide pager to its last page and clicks
 * the first visible button, or taps the box tile. The walk ends when no activity is started.
 */
package com.pelrelin.app;

import android.app.Activity;
import android.app.Dialog;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowStatFs;

/**
 * The start: runs the launcher activity with the stand-ins up and the phone on Wi-Fi, follows each screen it
 * opens, and writes a picture of each to target/screens/. Run with: mvn test -Dtest=StartRun
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartRun {

	@Test
	public void start() throws Exception {
		AppHost.online();
		// the phone's storage as this machine's disk holds it (Robolectric's StatFs knows no sizes)
		String files = AppHost.app().getExternalFilesDir(null).getPath();
		// The storage root is the files path cut just before "/Android/". For example,
		// "/storage/emulated/0/Android/data/x/files" gives "/storage/emulated/0". The path must
		// contain "/Android/", or indexOf gives -1 and substring throws.
		File storage = new File(files.substring(0, files.indexOf("/Android/")));
		// Byte counts shifted right by 12 become counts of 4096-byte blocks; for example, 2^36
		// bytes gives 2^24 blocks. The int cast holds up to 2^31 blocks, about 8 TiB.
		ShadowStatFs.registerStats(storage, (int) (storage.getTotalSpace() >> 12), (int) (storage.getFreeSpace() >> 12),
				(int) (storage.getUsableSpace() >> 12));
		Activity screen = Robolectric.buildActivity(SplashActivity.class).setup().get();
		File dir = new File("target/screens");
		// A null screen means the last step started nothing. The cap of 12 stops a pair of screens
		// that keep opening each other.
		for (int n = 1; screen != null && n <= 12; n++) {
			AppHost.run(3000);
			// The zero-padded number keeps the files in visiting order; for example, the first
			// screen gives "01-SplashActivity".
			String name = String.format("%02d-%s", n, screen.getClass().getSimpleName());
			AppHost.savePicture(screen.getWindow().getDecorView(), new File(dir, name + ".png"));
			// getLatestDialog can return a dialog that an earlier screen created, so only one that
			// is still showing is saved under this screen's name.
			Dialog dialog = ShadowDialog.getLatestDialog();
			if (dialog != null && dialog.isShowing()) {
				AppHost.savePicture(dialog.getWindow().getDecorView(), new File(dir, name + "-dialog.png"));
			}
			System.out.println("screen " + name);
			act(screen);
			screen = AppHost.followStartedActivity();
		}
	}

	/** What a user does on a screen to go on: swipes the guide to its last page and taps its button, taps the box tile. */
	private static void act(Activity screen) {
		// The instanceof test also covers screens without a pager, where findViewById returns
		// null.
		View pager = screen.findViewById(R.id.pager);
		if (pager instanceof ViewPager) {
			((ViewPager) pager).setCurrentItem(((ViewPager) pager).getAdapter().getCount() - 1);
			// Lets the pager settle on its last page so that page's button counts as shown in the
			// search below.
			AppHost.run(500);
			clickShownButton(pager);
		}
		View remote = screen.findViewById(R.id.cross_road_remote_layout);
		if (remote != null) {
			remote.performClick();
		}
	}

	/**
	 * Searches depth-first and clicks only the first Button that is shown, then reports
	 * performClick's result. It returns false when the tree has no shown button.
	 */
	private static boolean clickShownButton(View view) {
		if (view instanceof android.widget.Button && view.isShown()) {
			return view.performClick();
		}
		// The loop condition stops at once on a leaf view, so only ViewGroups are descended.
		for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
			if (clickShownButton(((ViewGroup) view).getChildAt(i))) {
				return true;
			}
		}
		return false;
	}
}
