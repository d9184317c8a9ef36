package com.pelrelin.account;

import static com.pelrelin.account.AccountTests.*;
import static org.junit.Assert.*;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.preference.Preference;
import android.widget.EditText;

import com.pelrelin.account.setting.AccountSetting;
import com.pelrelin.app.AppHost;
import com.pelrelin.app.LoginActivity;
import com.pelrelin.app.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ScratchLinksTest {

	@Test
	public void registerFromSignIn() throws Exception {
		Context context = online();
		String mobile = newMobile();
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		login.findViewById(ViewIds.register).performClick();
		Activity first = AppHost.followStartedActivity();
		System.out.println("SCRATCH register -> " + first);
		((EditText) first.findViewById(R.id.userphone)).setText(mobile);
		first.findViewById(R.id.verify_button).performClick();
		SharedPreferences info = context.getSharedPreferences("login_info", 0);
		waitFor(() -> !info.getString("registerVerityCode", "").isEmpty());
		((EditText) first.findViewById(R.id.verify_code)).setText(info.getString("registerVerityCode", ""));
		first.findViewById(R.id.register_next_btn).performClick();
		Activity second = AppHost.followStartedActivity();
		System.out.println("SCRATCH next -> " + second);
		((EditText) second.findViewById(R.id.phone_password)).setText("secret12");
		((EditText) second.findViewById(R.id.phone_confirm_password)).setText("secret12");
		second.findViewById(R.id.register_submit_btn).performClick();
		waitFor(() -> dialogMessage() != null && !dialogMessage().startsWith("Regis"));
		System.out.println("SCRATCH dialog " + dialogMessage());
		org.robolectric.shadows.ShadowAlertDialog.getLatestAlertDialog().getButton(-1).performClick();
		org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idle();
		System.out.println("SCRATCH after ok -> finishing=" + second.isFinishing() + " next=" + AppHost.followStartedActivity());
		LoginActivity login2 = Robolectric.buildActivity(LoginActivity.class).setup().get();
		System.out.println("SCRATCH login prefilled " + ((EditText) login2.findViewById(ViewIds.usernameInput)).getText());
	}

	@Test
	public void registerByMailFromSignIn() throws Exception {
		Context context = online();
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		login.findViewById(ViewIds.register).performClick();
		Activity first = AppHost.followStartedActivity();
		for (int id : new int[] { R.id.register_mail_btn }) {
			try { first.findViewById(id).performClick(); } catch (Throwable t) { System.out.println("SCRATCH " + t); }
		}
		Activity mail = AppHost.followStartedActivity();
		System.out.println("SCRATCH mail link -> " + mail);
		if (mail == null) return;
		String addr = "s" + newMobile() + "@example.com";
		((EditText) mail.findViewById(R.id.usermail)).setText(addr);
		((EditText) mail.findViewById(R.id.password)).setText("secret12");
		((EditText) mail.findViewById(R.id.confirm_password)).setText("secret12");
		mail.findViewById(R.id.title_right_btn).performClick();
		waitFor(() -> dialogMessage() != null && !dialogMessage().isEmpty());
		System.out.println("SCRATCH mail dialog " + dialogMessage());
	}

	@Test
	public void helpFromSignIn() throws Exception {
		online();
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		login.findViewById(ViewIds.help).performClick();
		System.out.println("SCRATCH help -> " + AppHost.followStartedActivity());
	}

	@Test
	public void settingsRows() throws Exception {
		online();
		String mobile = newMobile();
		String uid = registerPhone(mobile, "secret12");
		signIn(mobile, "secret12", uid, mobile, "");
		AccountSetting s = Robolectric.buildActivity(AccountSetting.class).setup().get();
		waitFor(() -> mobile.equals(String.valueOf(s.findPreference("account_phone_number").getSummary())));
		for (String key : new String[] { "account_phone_mail", "key_account_setting_popo_id" }) {
			try {
				s.findPreference(key).getView(null, s.getListView()).findViewById(ViewIds.bindButton).performClick();
				System.out.println("SCRATCH row " + key + " -> " + AppHost.followStartedActivity());
			} catch (Throwable t) { t.printStackTrace(System.out); }
		}
		for (String key : new String[] { "account_setting_modify_password", "account_setting_security_problem" }) {
			try {
				Preference p = s.findPreference(key);
				p.getOnPreferenceClickListener().onPreferenceClick(p);
				System.out.println("SCRATCH row " + key + " -> " + AppHost.followStartedActivity());
			} catch (Throwable t) { t.printStackTrace(System.out); }
		}
	}

	@Test
	public void mailCodeButton() throws Exception {
		online();
		String mail = "q" + newMobile() + "@example.com";
		com.pelrelin.account.api.ServerApi.register(mail, "oldpass1", null);
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		login.findViewById(ViewIds.forgotPassword).performClick();
		AppHost.followStartedActivity().findViewById(ViewIds.nextButton).performClick();
		Activity screen = AppHost.followStartedActivity();
		((EditText) screen.findViewById(ViewIds.mailEdit)).setText(mail);
		screen.findViewById(ViewIds.nextButton).performClick();
		waitFor(() -> dialogMessage() != null && !dialogMessage().isEmpty());
		System.out.println("SCRATCH mail code dialog " + dialogMessage());
		screen.findViewById(ViewIds.nextButton).performClick();
		Thread.sleep(1500);
		waitFor(() -> dialogMessage() != null && !dialogMessage().isEmpty());
		System.out.println("SCRATCH mail code dialog2 " + dialogMessage());
	}
}
