/*
 * Registers by mail through the screen and then checks the server with a direct login. The
 * screen's result is read from the "user_info" preferences, where a saved uid marks that
 * registration has finished.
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

import com.pelrelin.account.register.RegisterByMail;

@RunWith(RobolectricTestRunner.class)
public class RegisterByMailTest {

	@Test
	public void registersByMailAndTheAccountExistsOnTheServer() throws Exception {
		Context context = online();
		String mail = "m" + newMobile() + "@example.com";
		RegisterByMail screen = Robolectric.buildActivity(RegisterByMail.class).setup().get();
		((EditText) screen.findViewById(R.id.usermail)).setText(mail);
		((EditText) screen.findViewById(R.id.password)).setText("secret12");
		((EditText) screen.findViewById(R.id.confirm_password)).setText("secret12");
		// The right-hand button in the title bar submits the form.
		screen.findViewById(R.id.title_right_btn).performClick();
		SharedPreferences handOff = context.getSharedPreferences("user_info", 0);
		// The uid appears only once the server has replied, so the test waits for it before
		// reading the username.
		waitFor(() -> handOff.getString("uid", null) != null);

		assertEquals(mail, handOff.getString("username", null));
		// the account exists; it signs in once the mail is verified (27 = not verified yet)
		assertEquals(27, login(mail, "secret12"));
	}
}
