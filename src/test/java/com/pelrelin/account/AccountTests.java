/*
 * Provides the shared helpers for the account tests: going online, making fresh phone numbers,
 * registering and signing in through the server API, and reading the last dialog. The register
 * helpers call the server directly, while signIn writes the resulting account into AccountManager
 * and AccountPrefs the way the app would. Tests usually call online() first, then registerPhone or
 * signedInPhone, then open a screen and use waitFor to let background work post back to the main
 * thread.
 */
package com.pelrelin.account;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.AlertDialog;
import android.content.Context;
import android.os.Looper;

import com.pelrelin.account.api.ServerApi;
import com.pelrelin.account.custom.AccountPrefs;
import com.pelrelin.account.store.AccountHelper;
import com.pelrelin.account.store.Md5Util;
import com.pelrelin.app.AppHost;

import java.lang.reflect.Field;

import java.util.HashMap;
import java.util.Map;
import java.util.Random;
import java.util.function.BooleanSupplier;

import org.json.JSONObject;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

/** What the account tests share: the stand-in, the phone's network, waiting for worker threads. */
public final class AccountTests {

	/**
	 * The generator is not seeded, so each run draws different phone numbers, and accounts left on
	 * the server by earlier runs are unlikely to clash.
	 */
	private static final Random RANDOM = new Random();

	private AccountTests() {
	}

	/** Starts the stand-in and puts the phone on Wi-Fi. */
	public static Context online() {
		AppHost.online();
		return AppHost.app();
	}

	/** Runs the main looper until the condition holds (the screens' threads post back to it). */
	public static void waitFor(BooleanSupplier condition) throws InterruptedException {
		// There are at most 300 rounds with a 50 ms sleep each, so the test fails with "timed out"
		// after roughly 15 seconds plus the time spent idling.
		for (int i = 0; i < 300; i++) {
			// Idling the main looper runs the results that worker threads have posted, and only
			// then is the condition checked.
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.getAsBoolean()) {
				return;
			}
			Thread.sleep(50);
		}
		fail("timed out");
	}

	/** The message of the dialog shown last, or null. */
	public static String dialogMessage() {
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		// A dialog that exists but has been dismissed counts as none, so callers waiting for a
		// message are not satisfied by a stale dialog.
		return dialog == null || !dialog.isShowing() ? null : String.valueOf(shadowOf(dialog).getMessage());
	}

	public static String newMobile() {
		// The number is "139" followed by eight zero-padded digits, always 11 characters; a draw
		// of 42 gives "13900000042".
		return "139" + String.format("%08d", RANDOM.nextInt(100000000));
	}

	/** The stand-in's sign-in result for this name and plain password (0 = signed in). */
	public static int login(String name, String password) throws Exception {
		// The password is hashed with md5 before it is sent, the same form signIn stores, so
		// callers pass the plain text.
		return new JSONObject(ServerApi.login(name, Md5Util.md5(password))).getInt("result");
	}

	/** Registers a phone account on the stand-in and returns its uid. */
	public static String registerPhone(String mobile, String password) throws Exception {
		// The server's reply carries the verification code itself, so registration needs no SMS
		// step.
		String code = new JSONObject(ServerApi.getVerifyCode(mobile)).getString("verifyCode");
		return new JSONObject(ServerApi.registerUser(mobile, password, code)).getJSONObject("user").getString("uid");
	}

	/** Registers the phone with password secret12 and leaves the account on the phone; returns its uid. */
	public static String signedInPhone(String mobile) throws Exception {
		String uid = registerPhone(mobile, "secret12");
		signIn(mobile, "secret12", uid, mobile, "");
		return uid;
	}

	/** Leaves the account on the phone the way the sign-in screen does. */
	public static Account signIn(String name, String password, String uid, String mobile, String mail) throws Exception {
		Context context = RuntimeEnvironment.getApplication();
		// AccountHelper is a process-wide singleton: drop the one a former test's application made
		Field instance = AccountHelper.class.getDeclaredField("instance");
		instance.setAccessible(true);
		instance.set(null, null);
		AccountManager manager = AccountManager.get(context);
		Account account = new Account(name, "com.pelrelin.android.account");
		// The account password and the auth token are both the md5 of the plain password;
		// ModifyPasswordTest checks that both change.
		manager.addAccountExplicitly(account, Md5Util.md5(password), null);
		manager.setUserData(account, "account_uid", uid);
		manager.setAuthToken(account, "com.pelrelin.android.authtoken", Md5Util.md5(password));
		Map<String, String> info = new HashMap<String, String>();
		info.put("uid", uid);
		info.put("username", name);
		info.put("password", Md5Util.md5(password));
		info.put("mobile", mobile);
		info.put("mail", mail);
		// Both flags start at "0", meaning an unverified mail and no security questions;
		// SecuritySettingTest waits for the second flag to become "1".
		info.put("emailVerifyed", "0");
		info.put("setSecurityQuestion", "0");
		AccountPrefs.saveUserInfo(context, uid, info);
		return account;
	}
}
