/*
 * Tests the PIN lock screen and the check that brings it up. The first test stores a PIN in the
 * "login_info" preferences and types a wrong and then a right one. The second turns locking on,
 * makes the app's process look like it is in the background, and expects a restart of a screen to
 * start the lock screen.
 */
package com.pelrelin.account;

import static com.pelrelin.account.AccountTests.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.widget.EditText;

import com.pelrelin.account.api.ServerApi;
import com.pelrelin.account.custom.AccountPrefs;
import com.pelrelin.account.store.Md5Util;
import com.pelrelin.app.AppHost;
import com.pelrelin.app.R;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;
import android.app.Activity;
import android.app.ActivityManager;
import android.content.ComponentName;
import com.pelrelin.account.setting.About;
import java.util.Collections;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class LockScreenTest {

	@Test
	public void theStoredPinUnlocksAndAWrongOneClears() throws Exception {
		// There is no online() call, so neither test needs the network or the server.
		Context context = org.robolectric.RuntimeEnvironment.getApplication();
		// The value is written with commit so it is saved before the screen reads it during setup.
		context.getSharedPreferences("login_info", 0).edit().putString("lockScreenPassword", "1234").commit();
		AccountLockScreenActivity wrong = Robolectric.buildActivity(AccountLockScreenActivity.class).setup().get();
		EditText input = (EditText) wrong.findViewById(ViewIds.passwordInput);
		AppHost.typeDigits(wrong, "9999");
		// The wrong PIN clears the input, and the test waits because the clearing may be posted to
		// the main looper.
		waitFor(() -> input.getText().length() == 0);
		assertFalse(wrong.isFinishing());
		assertEquals(context.getString(StringRes.passwordError), ShadowToast.getTextOfLatestToast());

		AccountLockScreenActivity right = Robolectric.buildActivity(AccountLockScreenActivity.class).setup().get();
		AppHost.typeDigits(right, "1234");
		// The right PIN finishes the screen immediately with RESULT_OK, so no wait is needed.
		assertTrue(right.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(right).getResultCode());
	}

	@Test
	public void anotherAppOverTheLockedAppAsksForThePinOnReturn() throws Exception {
		Context context = org.robolectric.RuntimeEnvironment.getApplication();
		// This flag turns on the lock check; without it the restart below would start nothing.
		context.getSharedPreferences("login_info", 0).edit().putBoolean("isLockScreen", true).commit();
		ActivityController<About> about = Robolectric.buildActivity(About.class).setup();
		// the phone lists only this app's own task; another app on top leaves this app's process in the background
		ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
		ActivityManager.RunningTaskInfo own = new ActivityManager.RunningTaskInfo();
		own.topActivity = new ComponentName(context, About.class);
		shadowOf(am).setTasks(Collections.singletonList(own));
		ActivityManager.RunningAppProcessInfo process = new ActivityManager.RunningAppProcessInfo(
				context.getPackageName(), android.os.Process.myPid(), null);
		// The cached importance marks the app's own process as being in the background.
		process.importance = ActivityManager.RunningAppProcessInfo.IMPORTANCE_CACHED;
		shadowOf(am).setProcesses(Collections.singletonList(process));
		about.pause().stop();
		// Earlier started activities are cleared, so the only intent checked is the one started on
		// restart.
		shadowOf(about.get()).clearNextStartedActivities();
		about.restart();
		assertEquals(AccountLockScreenActivity.class.getName(),
				shadowOf(about.get()).getNextStartedActivity().getComponent().getClassName());
	}
}
