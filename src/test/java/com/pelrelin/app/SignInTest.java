/*
 * Drives the storage overview and the sign-in screen through Robolectric, asserting what the
 * sign-in leaves behind. That covers the account added on the phone, the box record loaded, and
 * the next screen started. It also covers the messages for empty fields, a wrong password and an
 * unverified mail. startedBy waits for an activity to queue a started intent and then removes it,
 * and signIn fills in and submits the form without waiting for the result.
 */
package com.pelrelin.app;

import static com.pelrelin.account.AccountTests.waitFor;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.pelrelin.account.AccountTests;
import com.pelrelin.account.api.ServerApi;
import com.pelrelin.account.store.Md5Util;
import com.pelrelin.config.EquipmentManager;

import org.junit.Test;
import share.system.FileSizeFormatter;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.ShadowToast;

/** The storage overview and the sign-in it leads to: the account on the phone, the box loaded, the next screen. */
@RunWith(RobolectricTestRunner.class)
public class SignInTest {

	private static Intent startedBy(Activity activity) throws Exception {
		ShadowActivity shadow = shadowOf(activity);
		// Peeks, so the wait does not consume the intent that the next line returns.
		waitFor(() -> shadow.peekNextStartedActivity() != null);
		return shadow.getNextStartedActivity();
	}

	private static LoginActivity signIn(String name, String password) {
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		((EditText) login.findViewById(R.id.username_input)).setText(name);
		((EditText) login.findViewById(R.id.password_input)).setText(password);
		login.findViewById(R.id.login_button).performClick();
		return login;
	}

	@Test
	public void theStorageOverviewShowsThePhoneStorageAndItsBoxTileOpensTheSignIn() throws Exception {
		AppHost.online();
		String root = AppHost.app().getExternalFilesDir(null).getAbsolutePath();
		// The storage root is the path before "/Android/", registered with 1000 blocks, 750 of
		// them free and available; with 4096-byte blocks that gives 250 × 4096 = 1,024,000 bytes
		// used of 4,096,000.
		ShadowStatFs.registerStats(root.substring(0, root.indexOf("/Android/")), 1000, 750, 750);
		CrossRoadsActivity overview = Robolectric.buildActivity(CrossRoadsActivity.class).setup().get();
		String inner = ((TextView) overview.findViewById(R.id.cross_road_local_inner_capacity)).getText().toString();
		assertEquals(AppHost.app().getString(R.string.cross_road_capacity,
				FileSizeFormatter.format(250 * 4096L), FileSizeFormatter.format(1000 * 4096L)), inner);

		overview.findViewById(R.id.cross_road_remote_layout).performClick();
		assertEquals(LoginActivity.class.getName(), startedBy(overview).getComponent().getClassName());
	}

	@Test
	public void signingInAddsTheAccountLoadsTheBoxAndOpensTheMainTabs() throws Exception {
		// Signs in with a box, then removes the phone account and clears the box record, so the
		// sign-in under test has to bring both back.
		String uid = AppHost.signedInWithBox();
		AccountManager manager = AccountManager.get(AppHost.app());
		String name = manager.getAccountsByType("com.pelrelin.android.account")[0].name;
		manager.removeAccountExplicitly(new Account(name, "com.pelrelin.android.account"));

		new EquipmentManager(AppHost.app()).clearEquipment();

		LoginActivity login = signIn(name, AppHost.PASSWORD);
		Intent next = startedBy(login);
		assertEquals(MainTabHost.class.getName(), next.getComponent().getClassName());
		assertEquals("PLRB000000000001", EquipmentManager.getEquipment().key);
		Account[] accounts = manager.getAccountsByType("com.pelrelin.android.account");
		assertEquals(name, accounts[0].name);
		// The account manager keeps the MD5 of the password, not the password itself.
		assertEquals(Md5Util.md5(AppHost.PASSWORD), manager.getPassword(accounts[0]));
		assertEquals(uid, manager.getUserData(accounts[0], "account_uid"));
		// A successful sign-in also finishes the login screen.
		assertTrue(login.isFinishing());
	}

	@Test
	public void anUnverifiedMailIsSentAgainFromTheDialogAndTheAccountWithoutABoxIsLedToActivation() throws Exception {
		AppHost.online();
		// Removes every app account, so an account found later can only come from this sign-in.
		for (Account a : AccountManager.get(AppHost.app()).getAccountsByType("com.pelrelin.android.account")) {
			AccountManager.get(AppHost.app()).removeAccountExplicitly(a);
		}
		// A fresh mobile makes the mail unique, so the registration never collides with an earlier
		// run.
		String mail = "v" + AccountTests.newMobile() + "@example.com";
		ServerApi.register(mail, "secret2", null);
		LoginActivity login = signIn(mail, "secret2");
		String unverified = login.getString(R.string.account_retry_dialog_message);
		waitFor(() -> unverified.equals(AccountTests.dialogMessage()));
		// The positive button asks for the verification mail to be sent again.
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		String sent = login.getString(R.string.account_request_succeeded);
		waitFor(() -> sent.equals(ShadowToast.getTextOfLatestToast()));

		// Signing in again with an account that has no box leads to activation.
		login.findViewById(R.id.login_button).performClick();
		assertEquals(ActivationFirst.class.getName(), startedBy(login).getComponent().getClassName());
	}

	@Test
	public void emptyFieldsAndAWrongPasswordShowTheirMessages() throws Exception {
		AppHost.online();
		String mobile = AccountTests.newMobile();
		AccountTests.registerPhone(mobile, "secret2");
		signIn("", "");
		assertEquals(AppHost.app().getString(R.string.account_username_empty), ShadowToast.getTextOfLatestToast());
		// With a name given but no password, the password message takes over.
		signIn(mobile, "");
		assertEquals(AppHost.app().getString(R.string.account_password_empty), ShadowToast.getTextOfLatestToast());

		LoginActivity wrong = signIn(mobile, "wrong22");
		String failed = AppHost.app().getString(R.string.account_login_failed);
		waitFor(() -> failed.equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(wrong.isFinishing());
		// A failed sign-in leaves the login screen open and adds no account to the phone.
		assertEquals(0, AccountManager.get(AppHost.app()).getAccountsByType("com.pelrelin.android.account").length);
	}
}
