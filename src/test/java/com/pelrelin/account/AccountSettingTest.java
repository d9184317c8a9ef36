/*
 * Signs in a phone account whose local record leaves mobile and mail empty, then opens the
 * settings screen and checks that its rows show what the server returns. The phone row is filled
 * in by a background load, so the test waits for it before checking the uid and mail rows.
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
import android.preference.Preference;
import com.pelrelin.account.setting.AccountSetting;

@RunWith(RobolectricTestRunner.class)
public class AccountSettingTest {

	@Test
	public void showsTheAccountRowsFromTheServer() throws Exception {
		online();
		String mobile = newMobile();
		String uid = registerPhone(mobile, "secret12");
		// The local mobile and mail are passed as empty strings, so a phone number in the row can
		// only have come from the server.
		signIn(mobile, "secret12", uid, "", "");
		AccountSetting screen = Robolectric.buildActivity(AccountSetting.class).setup().get();
		Preference phone = screen.findPreference("account_phone_number");
		// The rows are filled after the screen's worker thread posts its result back to the main
		// looper, so an immediate read would see the old summary.
		waitFor(() -> mobile.equals(String.valueOf(phone.getSummary())));

		assertEquals(uid, String.valueOf(screen.findPreference("key_account_setting_popo_id").getSummary()));
		// An account registered by phone has no mail, so the mail row shows the not-set text.
		assertEquals(screen.getString(StringRes.notSetText), String.valueOf(screen.findPreference("account_phone_mail").getSummary()));
	}
}
