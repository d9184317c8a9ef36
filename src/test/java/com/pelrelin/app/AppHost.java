/*
 * Static helpers the Robolectric tests call to set up the phone and drive it. online() starts
 * StubServer, installs a connected Wi-Fi network, clears the AccountHelper singleton and, once per
 * application, prepares tab groups. signedInWithBox() builds on online() and AccountTests to leave
 * one account signed in with its box loaded. run() advances the main looper while real time
 * passes, and the remaining helpers follow started intents, add a share target, type keys and save
 * screen pictures.
 */
package com.pelrelin.app;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.util.ReflectionHelpers;

import com.pelrelin.account.AccountTests;
import com.pelrelin.account.api.ServerApi;
import com.pelrelin.account.store.AccountHelper;
import com.pelrelin.account.store.Md5Util;
import com.pelrelin.config.EquipmentManager;

import stubs.StubServer;

/**
 * The host's part under Robolectric: the stand-in servers, a Wi-Fi network, tab groups that start their screens,
 * time for threads, pictures of screens.
 */
public final class AppHost {

	private AppHost() {
	}

	public static Application app() {
		// This is a new object in each test, which tabGroups and SystemAccountService compare by
		// identity.
		return RuntimeEnvironment.getApplication();
	}

	/** Starts the stand-in servers, connects the phone to Wi-Fi and lets tab groups start their screens. */
	public static void online() {
		StubServer.start();
		Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888).recycle(); // native graphics load on the main thread, not a loader's
		tabGroups();
		ConnectivityManager cm = (ConnectivityManager) app().getSystemService(Context.CONNECTIVITY_SERVICE);
		// Type TYPE_WIFI, subtype 0, available true, in the CONNECTED state.
		NetworkInfo wifi = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
				ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED);
		shadowOf(cm).setActiveNetworkInfo(wifi);
		try { // AccountHelper is a process-wide singleton: drop the one bound to a former test's application
			java.lang.reflect.Field instance = AccountHelper.class.getDeclaredField("instance");
			instance.setAccessible(true);
			instance.set(null, null);
		} catch (ReflectiveOperationException e) {
			throw new IllegalStateException(e);
		}
	}

	/**
	 * The application tabGroups last ran for, so repeated online() calls in one test register the
	 * lifecycle callback only once.
	 */
	private static Application hosted;

	/**
	 * Lets tab groups start their screens here: the host's flag for activity contexts off, and each embedded
	 * screen's parent (set by LocalActivityManager) handed to Robolectric's getParent(); once for each test's
	 * application.
	 */
	private static void tabGroups() {
		if (hosted == app()) {
			return;
		}
		hosted = app();
		// The fake wraps the real flags, so only the flag set below differs; it is installed as
		// Flags' static FEATURE_FLAGS.
		com.android.sdksandbox.flags.FakeFeatureFlagsImpl flags = new com.android.sdksandbox.flags.FakeFeatureFlagsImpl(
				new com.android.sdksandbox.flags.FeatureFlagsImpl());
		flags.setFlag(com.android.sdksandbox.flags.Flags.FLAG_SANDBOX_ACTIVITY_SDK_BASED_CONTEXT, false);
		ReflectionHelpers.setStaticField(com.android.sdksandbox.flags.Flags.class, "FEATURE_FLAGS", flags);
		app().registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
			@Override
			public void onActivityPreCreated(Activity a, Bundle b) {
				// mParent is set by attach before onCreate, which is why the pre-created hook can
				// copy it into the shadow.
				Activity parent = ReflectionHelpers.getField(a, "mParent");
				if (parent != null) {
					shadowOf(a).setParent(parent);
				}
			}
			@Override public void onActivityCreated(Activity a, Bundle b) { }
			@Override public void onActivityStarted(Activity a) { }
			@Override public void onActivityResumed(Activity a) { }
			@Override public void onActivityPaused(Activity a) { }
			@Override public void onActivityStopped(Activity a) { }
			@Override public void onActivitySaveInstanceState(Activity a, Bundle b) { }
			@Override public void onActivityDestroyed(Activity a) { }
		});
	}

	/**
	 * A user as the app leaves one after sign-in: registered on the stand-in, the stand-in's box bound to the
	 * account, the account on the phone and the box loaded. The stand-in has one box, so every test of a run
	 * shares this one account; it is kept in system properties, which outlive Robolectric's class loaders as the
	 * stand-in does. Returns the account's uid.
	 */
	public static String signedInWithBox() throws Exception {
		online();
		// Both properties are unset only on the first call in a JVM, so only then is a new number
		// registered and the box activated; later calls reuse that mobile.
		String uid = System.getProperty("pelrelin.test.uid");
		String mobile = System.getProperty("pelrelin.test.mobile");
		if (uid == null) {
			mobile = AccountTests.newMobile();
			uid = AccountTests.registerPhone(mobile, PASSWORD);
			ServerApi.activateBox(uid, Md5Util.md5(PASSWORD), "PLRB000000000001");
			System.setProperty("pelrelin.test.uid", uid);
			System.setProperty("pelrelin.test.mobile", mobile);
		}
		// Signs in on every call because each test's application starts with an empty account
		// store.
		AccountTests.signIn(mobile, PASSWORD, uid, mobile, "");
		new EquipmentManager(app()).loadEquipmentInfo();
		return uid;
	}

	/**
	 * Password of the shared account; BoxTest signs the shared account in again with it.
	 */
	public static final String PASSWORD = "secret1";

	/** Lets the main looper and the app's own threads run for about the given time. */
	public static void run(long millis) {
		// The body runs at least once, even for zero or negative millis. Each pass moves the
		// looper clock 100 ms and sleeps 20 ms, so run(1000) covers roughly 50 passes and about
		// five seconds of posted delays.
		long end = System.currentTimeMillis() + millis;
		do {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				// Restores the interrupt flag and stops early.
				Thread.currentThread().interrupt();
				return;
			}
		} while (System.currentTimeMillis() < end);
	}

	/** Builds and shows the activity that the next started intent names, or returns null when none was started. */
	@SuppressWarnings("unchecked")
	public static Activity followStartedActivity() throws ClassNotFoundException {
		Intent next = shadowOf(app()).getNextStartedActivity();
		// There is nothing to follow when no intent is pending or the intent names no component.
		if (next == null || next.getComponent() == null) {
			return null;
		}
		// Unchecked: the class named by the component is taken to be an Activity.
		Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(next.getComponent().getClassName());
		// setup() carries the activity through create, start and resume until it is visible.
		return Robolectric.buildActivity(type, next).setup().get();
	}

	/** Puts one app that takes plain text on the phone, so the share chooser has a target. */
	public static void textShareApp() {
		// One resolve entry, matched to ACTION_SEND with type text/plain.
		ResolveInfo messenger = new ResolveInfo();
		messenger.activityInfo = new ActivityInfo();
		messenger.activityInfo.packageName = "com.example.messenger";
		messenger.activityInfo.name = "com.example.messenger.Send";
		shadowOf(app().getPackageManager()).addResolveInfoForIntent(
				new Intent(Intent.ACTION_SEND).setType("text/plain"), messenger);
	}

	/** Types the digits as key presses into the view that has the focus, as the phone's keyboard does. */
	public static void typeDigits(Activity activity, String digits) {
		for (char c : digits.toCharArray()) {
			// KEYCODE_0 to KEYCODE_9 are consecutive, so for example '7' gives KEYCODE_7; a
			// character that is not a digit gives some other key code.
			activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_0 + c - '0'));
			activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_0 + c - '0'));
		}
	}

	/** Draws the window's views into a PNG file. */
	public static void savePicture(View root, File file) throws Exception {
		// At least one pixel each way, because createBitmap rejects a zero width or height, as a
		// view that was never laid out has.
		int w = Math.max(root.getWidth(), 1);
		int h = Math.max(root.getHeight(), 1);
		Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(bitmap));
		// The file needs a parent path; missing directories are created.
		file.getParentFile().mkdirs();
		try (FileOutputStream out = new FileOutputStream(file)) {
			// The quality argument has no effect on PNG, which is lossless.
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
	}
}
