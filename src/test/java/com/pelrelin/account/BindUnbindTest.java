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
import com.pelrelin.account.bind.BindByMail;
import com.pelrelin.account.setting.AccountSetting;
import com.pelrelin.account.unbind.UnbindByMail;

@RunWith(RobolectricTestRunner.class)
public class BindUnbindTest {

	@Test
	public void bindsAMailShowsItInSettingsAndUnbindsIt() throws Exception {
		Context context = online();
		String mobile = newMobile();
		String mail = "b" + mobile + "@example.com";
		String uid = registerPhone(mobile, "secret12");
		signIn(mobile, "secret12", uid, mobile, "");
		Intent bind = new Intent(context, BindByMail.class).putExtra("username", uid);
		BindByMail bindScreen = Robolectric.buildActivity(BindByMail.class, bind).setup().get();
		((EditText) bindScreen.findViewById(ViewIds.mailInput)).setText(mail);
		bindScreen.findViewById(ViewIds.mailSubmitButton).performClick();
		waitFor(() -> mail.equals(AccountPrefs.getValue(context, uid, "mail")));

		AccountSetting settings = Robolectric.buildActivity(AccountSetting.class).setup().get();
		Preference mailRow = settings.findPreference("account_phone_mail");
		waitFor(() -> mail.equals(String.valueOf(mailRow.getSummary())));

		Intent unbind = new Intent(context, UnbindByMail.class).putExtra("username", uid);
		UnbindByMail unbindScreen = Robolectric.buildActivity(UnbindByMail.class, unbind).setup().get();
		((EditText) unbindScreen.findViewById(ViewIds.mailInput)).setText("secret12");
		unbindScreen.findViewById(ViewIds.mailSubmitButton).performClick();
		waitFor(() -> "".equals(AccountPrefs.getValue(context, uid, "mail")));
	}
}
