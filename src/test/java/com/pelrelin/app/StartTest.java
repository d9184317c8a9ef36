/*
 * Drives SplashActivity from different account, lock and box states and checks which activity it
 * starts in each. Each test sets up the state first, through AppHost, AccountTests, shared
 * preferences or the stub server's files. It then builds the splash and reads its started activity
 * through startedBy. The guide test follows on into IntroduceDetailActivity and presses the button
 * on the guide's last page. The lock test answers the lock screen's result itself.
 */
package com.pelrelin.app;

import static com.pelrelin.account.AccountTests.waitFor;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.accounts.AccountManager;
import android.app.Activity;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.pelrelin.account.AccountTests;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

/** The start from the launcher: lock check, guide, storage overview, and the routing with an account. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

	/**
	 * Polls until the activity has started something, then pops that intent. A later call
	 * therefore sees the next start, not the same one.
	 */
	private static Intent startedBy(Activity activity) throws Exception {
		ShadowActivity shadow = shadowOf(activity);
		waitFor(() -> shadow.peekNextStartedActivity() != null);
		return shadow.getNextStartedActivity();
	}

	@Test
	public void firstStartShowsTheGuideWhoseLastPageLeadsToTheStorageOverview() throws Exception {
		AppHost.online();
		SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
		Intent guide = startedBy(splash);
		assertEquals(IntroduceDetailActivity.class.getName(), guide.getComponent().getClassName());

		// Built from the intent the splash sent, so the guide gets whatever extras the splash put
		// in it.
		IntroduceDetailActivity pages = Robolectric.buildActivity(IntroduceDetailActivity.class, guide).setup().get();
		ViewPager pager = (ViewPager) pages.findViewById(R.id.pager);
		assertEquals(2, pager.getAdapter().getCount());
		pager.setCurrentItem(1);
		// Gives the pager time to lay out page 1 before its button is looked up through
		// getChildAt(1).
		AppHost.run(300);
		View button = pager.getChildAt(1).findViewById(R.id.account_regiter_help_button);
		assertEquals(View.VISIBLE, button.getVisibility());
		// The help button exists on both pages, but only the last page shows it.
		assertEquals(View.GONE, pager.getChildAt(0).findViewById(R.id.account_regiter_help_button).getVisibility());
		button.performClick();
		assertEquals(CrossRoadsActivity.class.getName(), startedBy(pages).getComponent().getClassName());
		// Besides opening the storage overview, the guide closes itself.
		assertTrue(pages.isFinishing());
	}

	@Test
	public void afterTheSignInScreenWasSeenTheStartGoesStraightToTheStorageOverview() throws Exception {
		AppHost.online();
		// This run differs from the first-start test only in that LoginActivity is built once
		// first, and that alone changes the route from the guide to CrossRoadsActivity.
		Robolectric.buildActivity(LoginActivity.class).setup();
		SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
		assertEquals(CrossRoadsActivity.class.getName(), startedBy(splash).getComponent().getClassName());
	}

	@Test
	public void aLockedAppAsksForThePinFirstAndThenOpensTheMainTabs() throws Exception {
		String uid = AppHost.signedInWithBox();
		// commit writes synchronously, so the flag is stored before the splash reads "login_info".
		// Mode 0 is MODE_PRIVATE.
		AppHost.app().getSharedPreferences("login_info", 0).edit().putBoolean("isLockScreen", true).commit();
		SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
		ShadowActivity.IntentForResult lock = shadowOf(splash).getNextStartedActivityForResult();
		assertEquals(LockScreenActivity.class.getName(), lock.intent.getComponent().getClassName());
		// RESULT_OK here plays the correct PIN; only after it does the splash go on to the main
		// tabs.
		shadowOf(splash).receiveResult(lock.intent, Activity.RESULT_OK, null);
		assertEquals(MainTabHost.class.getName(), startedBy(splash).getComponent().getClassName());
		assertNotNull(uid);
	}

	@Test
	public void withAnAccountTheBoxCheckRoutesToTheMainTabsOrToActivation() throws Exception {
		AppHost.signedInWithBox();
		SplashActivity withBox = Robolectric.buildActivity(SplashActivity.class).setup().get();
		assertEquals(MainTabHost.class.getName(), startedBy(withBox).getComponent().getClassName());
		// No toast at all means the box check raised no error message.
		assertNull("box loaded", ShadowToast.getTextOfLatestToast());

		// Second case: a new phone account with no box. The first account is removed before
		// signing in, so the splash finds only the boxless one.
		String mobile = AccountTests.newMobile();
		String uid = AccountTests.registerPhone(mobile, "secret2");
		AccountManager.get(AppHost.app()).removeAccountExplicitly(AccountManager.get(AppHost.app())
				.getAccountsByType("com.pelrelin.android.account")[0]);
		AccountTests.signIn(mobile, "secret2", uid, mobile, "");
		SplashActivity noBox = Robolectric.buildActivity(SplashActivity.class).setup().get();
		assertEquals(ActivationFirst.class.getName(), startedBy(noBox).getComponent().getClassName());
	}

	@Test
	public void aBoxThatIsUpgradingOpensTheBoxUpdateScreen() throws Exception {
		String uid = AppHost.signedInWithBox();
		// Asks the relay to restart this box for this uid before the splash starts, so the
		// splash's check finds the box in the middle of an upgrade.
		new java.net.URL("http://mr.relay.example/webMessageRelayService/PLRB000000000001." + uid + "/RestartBox")
				.openStream().close();
		SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
		Intent next = startedBy(splash);
		assertEquals(BoxSystemUpdateActivity.class.getName(), next.getComponent().getClassName());
		assertTrue(next.getBooleanExtra("upgrading", false));
		// Lets the splash's remaining queued work run out before the test ends.
		AppHost.run(2000);
	}

	@Test
	public void aNewerMajorSystemOnTheBoxMakesTheUpgradeMandatory() throws Exception {
		AppHost.signedInWithBox();
		// Puts a 3.0.0 system release into the stub server's work folder. The finally block
		// deletes it so later tests see no newer system.
		java.io.File release = new java.io.File(stubs.StubServer.WORK, "box/system/3.0.0");
		java.nio.file.Files.write(release.toPath(), "system 3.0.0".getBytes());
		try {
			SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
			Intent next = startedBy(splash);
			assertEquals(BoxSystemUpdateActivity.class.getName(), next.getComponent().getClassName());
			assertEquals("yes", next.getStringExtra("isnecessary"));
		} finally {
			release.delete();
		}
	}

	@Test
	public void anAccountTheServerRejectsIsRemovedAndTheSignInOpens() throws Exception {
		AppHost.online();
		String mobile = AccountTests.newMobile();
		String uid = AccountTests.registerPhone(mobile, "secret1");
		// Signs in with a password other than the registered "secret1", so the server refuses the
		// stored credentials. The splash then removes the account, which leaves zero of that type.
		AccountTests.signIn(mobile, "changed", uid, mobile, "");
		SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
		assertEquals(LoginActivity.class.getName(), startedBy(splash).getComponent().getClassName());
		assertEquals(0, AccountManager.get(AppHost.app()).getAccountsByType("com.pelrelin.android.account").length);
	}
}
