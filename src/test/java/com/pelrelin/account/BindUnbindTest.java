/*
 * Drives the bind and unbind screens end to end, once for a mail and once for a phone, against the
 * server. Each flow starts from a signed-in account, walks the screens by clicking their buttons,
 * confirms the success dialogs, and checks both the local AccountPrefs record and the settings
 * rows. The settings screen is paused while a child screen is in front and resumed afterwards, and
 * the rows are checked only after the resume has refreshed them.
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
import android.widget.TextView;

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
import android.preference.Preference;
import android.content.DialogInterface;
import android.os.Looper;
import android.view.View;
import com.pelrelin.account.bind.BindByMail;
import com.pelrelin.account.bind.BindByPhone;
import com.pelrelin.account.unbind.UnbindByPhone;
import com.pelrelin.app.AppHost;
import com.pelrelin.app.connection.HttpRequest;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import com.pelrelin.account.setting.AccountSetting;
import com.pelrelin.account.unbind.UnbindByMail;

@RunWith(RobolectricTestRunner.class)
public class BindUnbindTest {

	@Test
	public void bindsAMailShowsItInSettingsAndUnbindsIt() throws Exception {
		Context context = online();
		String mobile = newMobile();
		// The mail is derived from a fresh phone number, so it is also new on every run; other
		// tests use different prefixes.
		String mail = "b" + mobile + "@example.com";
		String uid = signedInPhone(mobile);
		// The "username" extra carries the uid, not the mail or the phone number.
		Intent bind = new Intent(context, BindByMail.class).putExtra("username", uid);
		BindByMail bindScreen = Robolectric.buildActivity(BindByMail.class, bind).setup().get();
		((EditText) bindScreen.findViewById(ViewIds.mailInput)).setText(mail);
		bindScreen.findViewById(ViewIds.mailSubmitButton).performClick();
		String sent = context.getString(StringRes.bindSuccess);
		waitFor(() -> sent.equals(dialogMessage()));
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// The local mail is checked only after the success dialog has been confirmed.
		assertEquals(mail, AccountPrefs.getValue(context, uid, "mail"));

		ActivityController<AccountSetting> settings = Robolectric.buildActivity(AccountSetting.class).setup();
		Preference mailRow = settings.get().findPreference("account_phone_mail");
		waitFor(() -> mail.equals(String.valueOf(mailRow.getSummary())));
		waitFor(() -> !ShadowDialog.getLatestDialog().isShowing()); // the screen's own refresh has saved what it read

		// not verified yet: the row's Verify sends the verification to the same mail again
		rowButton(settings.get(), "account_phone_mail").performClick();
		// The row's Verify button starts BindByMail again, and the test continues on that started
		// screen.
		BindByMail verify = (BindByMail) AppHost.followStartedActivity();
		// Pausing now and resuming later stands for the user leaving the settings screen and
		// coming back, which is when the row is expected to refresh.
		settings.pause();
		// The verify screen is expected to open with the already bound mail filled in.
		assertEquals(mail, ((EditText) verify.findViewById(ViewIds.mailInput)).getText().toString());
		verify.findViewById(ViewIds.mailSubmitButton).performClick();
		waitFor(() -> sent.equals(dialogMessage()));
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		settings.resume();
		String change = context.getString(StringRes.changeText);
		// Once the mail has been sent for verification again, the row's button shows the change
		// text instead of Verify.
		waitFor(() -> change.equals(((TextView) rowButton(settings.get(), "account_phone_mail")).getText().toString()));
		waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());

		Intent unbind = new Intent(context, UnbindByMail.class).putExtra("username", uid);
		UnbindByMail unbindScreen = Robolectric.buildActivity(UnbindByMail.class, unbind).setup().get();
		((EditText) unbindScreen.findViewById(ViewIds.mailInput)).setText("secret12");
		unbindScreen.findViewById(ViewIds.mailSubmitButton).performClick();
		// Unbinding leaves the mail key present with an empty string; a full log-out removes the
		// record instead, which yields null.
		waitFor(() -> "".equals(AccountPrefs.getValue(context, uid, "mail")));
	}

	/** The button of a settings row (bind, change, verify), as the list shows it. */
	private static View rowButton(AccountSetting settings, String key) {
		// Passing a null convertView makes the preference build a fresh row view, so the button
		// found reflects the row's current state.
		return settings.findPreference(key).getView(null, settings.getListView()).findViewById(ViewIds.bindButton);
	}

	@Test
	public void bindsAPhoneFromTheSettingsRowAndUnbindsIt() throws Exception {
		Context context = online();
		String mobile = newMobile();
		String mail = "p" + mobile + "@example.com";
		// This account is created by mail through the server API, with no phone number, so its
		// phone row starts unset.
		String uid = new JSONObject(ServerApi.register(mail, "secret12", null)).getJSONObject("user").getString("uid");
		HttpRequest.sendVerifyEmail(context, mail, "secret12"); // the user follows the mailed link
		// The mail is passed as both the account name and the stored mail, and the mobile is
		// empty.
		signIn(mail, "secret12", uid, "", mail);
		ActivityController<AccountSetting> settings = Robolectric.buildActivity(AccountSetting.class).setup();
		Preference phoneRow = settings.get().findPreference("account_phone_number");
		// The phone row is still unset at this point, so the test waits on the mail row to know
		// the server data has arrived.
		waitFor(() -> mail.equals(String.valueOf(settings.get().findPreference("account_phone_mail").getSummary())));

		rowButton(settings.get(), "account_phone_number").performClick();
		BindByPhone bind = (BindByPhone) AppHost.followStartedActivity();
		settings.pause();
		((EditText) bind.findViewById(ViewIds.phoneInput)).setText(mobile);
		bind.findViewById(ViewIds.sendCodeButton).performClick();
		SharedPreferences info = context.getSharedPreferences("login_info", 0);
		// The bind screen writes the code it received into the "login_info" preferences, and the
		// test reads it from there instead of from an SMS.
		waitFor(() -> !info.getString("bindVerityCode", "").isEmpty());
		((EditText) bind.findViewById(ViewIds.codeInput)).setText(info.getString("bindVerityCode", ""));
		bind.findViewById(ViewIds.phoneSubmitButton).performClick();
		String bound = context.getString(StringRes.bindSuccessMessage);
		waitFor(() -> bound.equals(dialogMessage()));
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// The settings screen is resumed only after the bind screen has finished, as when the user
		// returns to it.
		waitFor(bind::isFinishing);
		settings.resume();
		waitFor(() -> mobile.equals(String.valueOf(phoneRow.getSummary())));

		rowButton(settings.get(), "account_phone_number").performClick();
		// With a phone already bound, the row's button first asks for confirmation; idling the
		// looper lets the click start the unbind screen.
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		UnbindByPhone unbind = (UnbindByPhone) AppHost.followStartedActivity();
		settings.pause();
		((EditText) unbind.findViewById(ViewIds.phoneInput)).setText("secret12");
		unbind.findViewById(ViewIds.phoneSubmitButton).performClick();
		String unbound = context.getString(StringRes.phoneUnbindSuccess);
		waitFor(() -> unbound.equals(dialogMessage()));
		settings.resume();
		String notSet = context.getString(StringRes.notSetText);
		// After the unbind, the resumed screen shows the not-set text in the phone row again.
		waitFor(() -> notSet.equals(String.valueOf(phoneRow.getSummary())));
	}
}
