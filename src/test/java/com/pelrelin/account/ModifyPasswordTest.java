/*
 * Changes a password through the ModifyPassword screen and checks every place that holds it: the
 * local record, the AccountManager password, the AccountHelper auth token, and the server login.
 * The test waits on the local record first and then checks the other stores.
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
import com.pelrelin.account.store.AccountHelper;
import com.pelrelin.account.store.Md5Util;
import com.pelrelin.app.R;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;
import com.pelrelin.account.register.ModifyPassword;

@RunWith(RobolectricTestRunner.class)
public class ModifyPasswordTest {

	@Test
	public void changesThePasswordOnTheServerAndOnThePhone() throws Exception {
		Context context = online();
		String mobile = newMobile();
		String uid = registerPhone(mobile, "oldpass1");
		Account account = signIn(mobile, "oldpass1", uid, mobile, "");
		// This screen takes the uid under "uid", while the other account screens use "username".
		Intent start = new Intent(context, ModifyPassword.class).putExtra("uid", uid);
		ModifyPassword screen = Robolectric.buildActivity(ModifyPassword.class, start).setup().get();
		((EditText) screen.findViewById(ViewIds.oldPasswordInput)).setText("oldpass1");
		((EditText) screen.findViewById(ViewIds.modifyNewPasswordInput)).setText("newpass1");
		((EditText) screen.findViewById(ViewIds.modifyConfirmPasswordInput)).setText("newpass1");
		screen.findViewById(ViewIds.submitButton).performClick();
		// The local record holds the md5 of the new password, and the test waits for it because
		// the change is made in the background.
		waitFor(() -> Md5Util.md5("newpass1").equals(AccountPrefs.getValue(context, uid, "password")));

		// The password stored in AccountManager must change as well, not only the local record.
		assertEquals(Md5Util.md5("newpass1"), AccountManager.get(context).getPassword(account));
		assertEquals(Md5Util.md5("newpass1"), AccountHelper.getInstance(context).getAuthToken(null)); // the next calls carry it
		assertEquals(0, login(mobile, "newpass1"));
		// A login with the old password must return 9.
		assertEquals(9, login(mobile, "oldpass1"));
	}
}
