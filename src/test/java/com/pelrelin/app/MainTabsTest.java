/*
 * Checks the main tab host: each radio button shows its tab's group with that group's first screen
 * and sets the title and the classify arrows. Also covers the update service's start and stop, the
 * lock screen after the app returns from the background, and the return to sign-in when the
 * session is lost. Each test sets up its own sign-in state through AppHost, because this class has
 * no @Before.
 */
package com.pelrelin.app;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Message;
import android.view.View;
import android.widget.TabHost;
import android.widget.TextView;

import java.util.Collections;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

/** The main screen: four tabs, each group showing its first screen, the title following the tab. */
@RunWith(RobolectricTestRunner.class)
public class MainTabsTest {

	@Test
	public void theFourTabsOpenTheirFirstScreensAndTheTitleFollows() throws Exception {
		AppHost.signedInWithBox();
		MainTabHost host = Robolectric.buildActivity(MainTabHost.class).setup().get();
		AppHost.run(1000);
		TabHost tabs = (TabHost) host.findViewById(android.R.id.tabhost);
		TextView title = (TextView) host.findViewById(R.id.title_name);
		int[] radios = {R.id.radio_btn_directory, R.id.radio_btn_classify, R.id.radio_btn_manage, R.id.radio_btn_more};
		Class<?>[] groups = {GroupFileTab.class, GroupImageTab.class, GroupManageTab.class, GroupMoreTab.class};
		Class<?>[] firsts = {Files.class, GalleryFolder.class, ManageActivity.class, SettingActivity.class};
		// The classify tab's title is null here, so it is skipped and its title is not checked.
		String[] titles = {host.getString(R.string.title_cloud_steward), null, host.getString(R.string.tab_manage),
				host.getString(R.string.tab_more)};
		for (int i = 0; i < 4; i++) {
			host.findViewById(radios[i]).performClick();
			AppHost.run(300);
			assertEquals(host.tabNames[i], tabs.getCurrentTabTag());
			// The tab's content is an activity group, whose current child is the first screen of
			// that tab.
			AbstractActivityGroup group = (AbstractActivityGroup) host.getCurrentActivity();
			assertEquals(groups[i], group.getClass());
			assertEquals(firsts[i], group.getCurrentActivity().getClass());
			if (titles[i] != null) {
				assertEquals(titles[i], title.getText().toString());
			}
			// The classify arrows show only on the second tab (i == 1). All other tabs hide them
			// with GONE.
			assertEquals(i == 1 ? View.VISIBLE : View.GONE, host.findViewById(R.id.classify_arrows).getVisibility());
		}
	}

	@Test
	public void theTabHostRunsTheUpdateServiceAndAfterTheBackgroundTheLockedAppAsksForThePin() throws Exception {
		AppHost.signedInWithBox();
		// With isLockScreen on, coming back from the background must ask for the PIN.
		AppHost.app().getSharedPreferences("login_info", 0).edit().putBoolean("isLockScreen", true).commit();
		ActivityController<MainTabHost> host = Robolectric.buildActivity(MainTabHost.class).setup();
		assertEquals(UpdateService.class.getName(), shadowOf(AppHost.app()).getNextStartedService().getComponent().getClassName());
		// Makes the launcher the top task, so when the host stops it counts as sent to the
		// background and not as covered by another screen of the app.
		ActivityManager.RunningTaskInfo home = new ActivityManager.RunningTaskInfo();
		home.topActivity = new ComponentName("com.android.launcher", "com.android.launcher.Home");
		ActivityManager am = (ActivityManager) AppHost.app().getSystemService(Context.ACTIVITY_SERVICE);
		shadowOf(am).setTasks(Collections.singletonList(home));
		host.pause().stop();
		// Stopping while in the background stores a non-zero inBackgroundTime in the login_info
		// preferences.
		assertTrue(AppHost.app().getSharedPreferences("login_info", 0).getLong("inBackgroundTime", 0) > 0);
		// Clears earlier starts so the next intent read is the one caused by restart.
		shadowOf((Activity) host.get()).clearNextStartedActivities();
		host.restart();
		assertEquals(LockScreenActivity.class.getName(), shadowOf((Activity) host.get()).getNextStartedActivity().getComponent().getClassName());
		host.destroy();
		// Destroying the host stops the update service it started in setup.
		assertEquals(UpdateService.class.getName(), shadowOf(AppHost.app()).getNextStoppedService().getComponent().getClassName());
	}

	@Test
	public void aLostSessionLeadsBackToTheSignIn() throws Exception {
		AppHost.online();
		// Sends message code 1, with the app as its object, to MyApplication.defaultHandler. The
		// test expects this to lead to the sign-in screen and the session error toast.
		Message lost = Message.obtain(MyApplication.defaultHandler, 1, AppHost.app());
		lost.sendToTarget();
		AppHost.run(100);
		Intent next = shadowOf(AppHost.app()).getNextStartedActivity();
		assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
		assertEquals(AppHost.app().getString(R.string.error_server_session_account_error), ShadowToast.getTextOfLatestToast());
	}
}
