/*
 * Resets a forgotten password by phone and by mail, each time reaching the reset screens through
 * the sign-in screen's link. The phone flow reads its code from the "login_info" preferences,
 * while the mail flow takes its code from the server reply. Both then confirm the change with
 * direct logins: the old password returns 9, and the new one returns 0, or 27 while the mail is
 * still unverified.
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
import com.pelrelin.app.AppHost;
import com.pelrelin.app.LoginActivity;
import com.pelrelin.app.R;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import com.pelrelin.account.register.ForgetPasswordByMail;
import com.pelrelin.account.register.ForgetPasswordByMailVerifyCode;
import com.pelrelin.account.register.ForgetPasswordByPhone;

@RunWith(RobolectricTestRunner.class)
public class ForgetPasswordTest {

	/** Opens the reset screen through the sign-in screen's "forgot password" link. */
	private static ForgetPasswordByPhone fromSignIn() throws Exception {
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		login.findViewById(ViewIds.forgotPassword).performClick();
		// The cast fails if the link starts any screen other than the phone reset screen.
		return (ForgetPasswordByPhone) AppHost.followStartedActivity();
	}

	@Test
	public void resetsAForgottenPasswordByPhone() throws Exception {
		Context context = online();
		String mobile = newMobile();
		// The account is registered on the server but never signed in on the phone, as a user who
		// has forgotten the password would be.
		registerPhone(mobile, "oldpass1");
		ForgetPasswordByPhone screen = fromSignIn();
		((EditText) screen.findViewById(ViewIds.phoneInput)).setText(mobile);
		screen.findViewById(ViewIds.getCodeButton).performClick();
		SharedPreferences info = context.getSharedPreferences("login_info", 0);
		// The reset screen stores the code it received under "forgetPasswordVerityCode", and the
		// test fills it in from there.
		waitFor(() -> !info.getString("forgetPasswordVerityCode", "").isEmpty());
		((EditText) screen.findViewById(ViewIds.verifyCodeInput)).setText(info.getString("forgetPasswordVerityCode", ""));
		((EditText) screen.findViewById(ViewIds.newPasswordInput)).setText("newpass1");
		((EditText) screen.findViewById(ViewIds.confirmPasswordInput)).setText("newpass1");
		screen.findViewById(ViewIds.confirmButton).performClick();
		String done = context.getString(StringRes.resetPasswordSuccess);
		waitFor(() -> done.equals(dialogMessage()));

		assertEquals(0, login(mobile, "newpass1"));
		// A login with the old password must return 9, the same result ModifyPasswordTest expects
		// after a change.
		assertEquals(9, login(mobile, "oldpass1"));
	}

	@Test
	public void resetsAForgottenPasswordByMail() throws Exception {
		Context context = online();
		String mail = "f" + newMobile() + "@example.com";
		ServerApi.register(mail, "oldpass1", null);
		// the mail with the code (the stand-in hands the code out in its reply)
		String code = new JSONObject(ServerApi.sendMailCode(mail)).getString("verifyCode");
		// The phone reset screen's next button is the way to the mail reset flow.
		fromSignIn().findViewById(ViewIds.nextButton).performClick();
		ForgetPasswordByMail screen = (ForgetPasswordByMail) AppHost.followStartedActivity();
		((EditText) screen.findViewById(ViewIds.mailEdit)).setText(mail);
		screen.findViewById(ViewIds.submitButton).performClick();
		// Submitting the mail starts the screen that takes the code and the new password.
		ForgetPasswordByMailVerifyCode verify = (ForgetPasswordByMailVerifyCode) AppHost.followStartedActivity();
		((EditText) verify.findViewById(ViewIds.verifyCodeEdit)).setText(code);
		((EditText) verify.findViewById(ViewIds.newPasswordEdit)).setText("newpass1");
		((EditText) verify.findViewById(ViewIds.confirmPasswordEdit)).setText("newpass1");
		verify.findViewById(ViewIds.resetPasswordButton).performClick();
		String done = context.getString(StringRes.verifySuccess);
		waitFor(() -> done.equals(dialogMessage()));

		// The old password returning 9 shows the reset took effect even though the mail is
		// unverified.
		assertEquals(9, login(mail, "oldpass1"));
		assertEquals(27, login(mail, "newpass1")); // right password; the mail is not verified yet
	}
}
