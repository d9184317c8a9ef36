/*
 * Tests the two ways an account leaves the phone: destroying it on the server and logging out from
 * settings. Both wait until AccountManager no longer lists the account type. Destroying is also
 * checked against the server through a login, and logging out is checked through the local record
 * and the screen that is started next.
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
import com.pelrelin.app.R;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;
import android.app.AlertDialog;
import android.content.DialogInterface;
import com.pelrelin.account.register.DestroyAccount;
import com.pelrelin.account.custom.CustomDialogPreference;
import com.pelrelin.account.setting.AccountSetting;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class DestroyAndLogOutTest {

	@Test
	public void destroysTheAccountAndRemovesItFromThePhone() throws Exception {
		Context context = online();
		String mobile = newMobile();
		String uid = signedInPhone(mobile);
		// The destroy screen reads the uid from "username", along with the mobile and mail extras;
		// here the mail is empty.
		Intent start = new Intent(context, DestroyAccount.class).putExtra("username", uid).putExtra("mobile", mobile).putExtra("mail", "");
		DestroyAccount screen = Robolectric.buildActivity(DestroyAccount.class, start).setup().get();
		((EditText) screen.findViewById(ViewIds.passwordEdit)).setText("secret12");
		screen.findViewById(ViewIds.destroyButton).performClick();
		String destroyed = context.getString(StringRes.accountDestroyed);
		waitFor(() -> destroyed.equals(dialogMessage()));
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		AccountManager manager = AccountManager.get(context);
		// The account is removed from the phone after the dialog is confirmed and may happen
		// later, so the test waits for it.
		waitFor(() -> manager.getAccountsByType("com.pelrelin.android.account").length == 0);

		// A login for the destroyed account must return 3, not 0.
		assertEquals(3, login(mobile, "secret12"));
	}

	@Test
	public void logsOutFromTheSettingsScreen() throws Exception {
		Context context = online();
		String uid = signedInPhone(newMobile());
		AccountSetting screen = Robolectric.buildActivity(AccountSetting.class).setup().get();
		waitFor(() -> !ShadowDialog.getLatestDialog().isShowing()); // the screen's own refresh has saved what it read
		CustomDialogPreference remove = (CustomDialogPreference) screen.findPreference("key_account_setting_remove_account");
		// Calling the preference's click handler directly with a positive button stands for the
		// user confirming, without opening the dialog.
		remove.onClick(null, DialogInterface.BUTTON_POSITIVE);
		AccountManager manager = AccountManager.get(context);
		// Both conditions must hold: the account is gone from AccountManager and the settings
		// screen is finishing.
		waitFor(() -> manager.getAccountsByType("com.pelrelin.android.account").length == 0 && screen.isFinishing());

		// The class is named as a string, so the check only needs the started intent's component.
		assertEquals("com.pelrelin.app.LoginActivity", shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
		// Logging out removes the whole local record, so even the uid key reads null.
		assertNull(AccountPrefs.getValue(context, uid, "uid"));
	}
}
