/*
 * Robolectric tests that drive each older entry screen by filling its fields and clicking. They
 * then wait through AccountTests.waitFor until the background result shows up as a dialog, a toast
 * or a started intent. Every test first calls AppHost.online. Tests that register build a fresh
 * mail from AccountTests.newMobile, so their accounts do not collide. The sign-in tests end by
 * checking what the login_info preferences hold.
 */
package com.pelrelin.app;

import static com.pelrelin.account.AccountTests.waitFor;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.widget.CheckBox;
import android.widget.EditText;

import com.pelrelin.account.AccountTests;
import com.pelrelin.account.authenticator.AuthenticatorActivity;
import com.pelrelin.app.connection.HttpRequest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** The older entry the code still holds: StartActivity, TransitionActivity, register by mail, Login, SwitchUser. */
@RunWith(RobolectricTestRunner.class)
public class OldEntryTest {

	private static Intent startedBy(Activity activity) throws Exception {
		// peekNextStartedActivity leaves the intent queued while polling; getNextStartedActivity
		// then takes it off, so each started intent is returned once.
		ShadowActivity shadow = shadowOf(activity);
		waitFor(() -> shadow.peekNextStartedActivity() != null);
		return shadow.getNextStartedActivity();
	}

	private static void fill(Activity screen, int id, String text) {
		((EditText) screen.findViewById(id)).setText(text);
	}

	/** Registers the mail through the old form, agreement ticked; returns the success message, once shown. */
	private static String registerByOldForm(RegisterPage register, String mail, String password) throws Exception {
		// Both password fields get the same text and the agreement is ticked, so the form passes
		// its own checks; the wait ends when the success dialog's message appears.
		fill(register, R.id.registerpage_email_edit, mail);
		fill(register, R.id.registerpage_password_edit, password);
		fill(register, R.id.registerpage_confirm_password_edit, password);
		((CheckBox) register.findViewById(R.id.registerpage_accept_agreement_checkbox)).setChecked(true);
		register.findViewById(R.id.registerpage_register_button).performClick();
		String registered = register.getString(R.string.registerpage_success_dialog_msg);
		waitFor(() -> registered.equals(AccountTests.dialogMessage()));
		return registered;
	}

	@Test
	public void withoutAnAccountTheOldStartOffersSignInAndRegistration() throws Exception {
		AppHost.online();
		StartActivity start = Robolectric.buildActivity(StartActivity.class).setup().get();
		Intent transition = startedBy(start);
		// Without an account the old start screen moves on to TransitionActivity.
		assertEquals(TransitionActivity.class.getName(), transition.getComponent().getClassName());

		TransitionActivity choice = Robolectric.buildActivity(TransitionActivity.class, transition).setup().get();
		choice.findViewById(R.id.transition_register_button).performClick();
		assertEquals(RegisterPage.class.getName(), startedBy(choice).getComponent().getClassName());
		choice.findViewById(R.id.transition_login_button).performClick();
		// Sign-in is started for a result; feeding back RESULT_OK with no data makes the choice
		// screen start Equipment.
		ShadowActivity.IntentForResult signIn = shadowOf(choice).getNextStartedActivityForResult();
		assertEquals(AuthenticatorActivity.class.getName(), signIn.intent.getComponent().getClassName());
		shadowOf(choice).receiveResult(signIn.intent, Activity.RESULT_OK, null);
		assertEquals(Equipment.class.getName(), startedBy(choice).getComponent().getClassName());
	}

	@Test
	public void aMailRegisteredByTheOldFormMustBeVerifiedBeforeTheOldSignInLetsItIn() throws Exception {
		AppHost.online();
		String mail = "u" + AccountTests.newMobile() + "@mail.example";
		RegisterPage register = Robolectric.buildActivity(RegisterPage.class).setup().get();
		fill(register, R.id.registerpage_email_edit, mail);
		fill(register, R.id.registerpage_password_edit, "secret3");
		fill(register, R.id.registerpage_confirm_password_edit, "secret4");
		register.findViewById(R.id.registerpage_register_button).performClick();
		// Mismatched passwords, secret3 and secret4, are refused with a toast; the same form is
		// then used for the real registration.
		assertEquals(register.getString(R.string.registerpage_password_different_info_error), ShadowToast.getTextOfLatestToast());
		registerByOldForm(register, mail, "secret3");

		Login login = Robolectric.buildActivity(Login.class).setup().get();
		fill(login, R.id.main_user, mail);
		fill(login, R.id.main_password, "secret3");
		login.findViewById(R.id.main_login).performClick();
		String unverified = login.getString(R.string.login_unactive_dialog_msg);
		// The unverified mail is stopped with the login_unactive dialog; its positive button
		// resends the verification mail, confirmed by a toast.
		waitFor(() -> unverified.equals(AccountTests.dialogMessage()));
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		String sent = login.getString(R.string.registerpage_send_mail_success);
		waitFor(() -> sent.equals(ShadowToast.getTextOfLatestToast()));

		login.findViewById(R.id.main_login).performClick();
		// The second attempt with the same fields gets through to FirstLoginPrompt and stores the
		// mail as "user" in login_info.
		assertEquals(FirstLoginPrompt.class.getName(), startedBy(login).getComponent().getClassName());
		assertEquals(mail, login.getSharedPreferences("login_info", 0).getString("user", null));
	}

	@Test
	public void switchingUserSignsInTheOtherAccount() throws Exception {
		AppHost.online();
		String mail = "s" + AccountTests.newMobile() + "@mail.example";
		String registered = registerByOldForm(Robolectric.buildActivity(RegisterPage.class).setup().get(), mail, "secret5");
		HttpRequest.sendVerifyEmail(AppHost.app(), mail, "secret5"); // the user follows the mailed link

		SwitchUser other = Robolectric.buildActivity(SwitchUser.class).setup().get();
		fill(other, R.id.switch_user_et_name, mail);
		fill(other, R.id.switch_user_et_password, "wrong55");
		other.findViewById(R.id.switch_user_btn_login).performClick();
		// The registration dialog may still be the latest one, so the wait is for any other
		// message; that dialog is dismissed before the right password is tried.
		waitFor(() -> AccountTests.dialogMessage() != null && !registered.equals(AccountTests.dialogMessage()));
		ShadowAlertDialog.getLatestAlertDialog().dismiss();
		fill(other, R.id.switch_user_et_password, "secret5");
		other.findViewById(R.id.switch_user_btn_login).performClick();
		Intent next = startedBy(other);
		// Any of these three screens counts as signed in.
		assertTrue(next.getComponent().getClassName(), next.getComponent().getClassName().matches(
				".*\\.(FirstLoginPrompt|Equipment|MainTabHost)"));
		assertEquals(mail, other.getSharedPreferences("login_info", 0).getString("user", null));
	}

	@Test
	public void theOldSignInKeepsThePasswordOnlyWhenTheUserAsksForIt() throws Exception {
		AppHost.online();
		String mail = "p" + AccountTests.newMobile() + "@mail.example";
		registerByOldForm(Robolectric.buildActivity(RegisterPage.class).setup().get(), mail, "secret6");
		HttpRequest.sendVerifyEmail(AppHost.app(), mail, "secret6"); // the user follows the mailed link

		Login login = Robolectric.buildActivity(Login.class).setup().get();
		fill(login, R.id.main_user, mail);
		fill(login, R.id.main_password, "secret6");
		((CheckBox) login.findViewById(R.id.main_save)).setChecked(false);
		// With save unticked, sign-in stores the mail and save = false but no password.
		login.findViewById(R.id.main_login).performClick();
		startedBy(login);
		android.content.SharedPreferences stored = login.getSharedPreferences("login_info", 0);
		assertEquals(mail, stored.getString("user", null));
		assertFalse(stored.getBoolean("save", true));
		assertNull(stored.getString("password", null));

		// switching user afterwards keeps to that choice
		SwitchUser other = Robolectric.buildActivity(SwitchUser.class).setup().get();
		fill(other, R.id.switch_user_et_name, mail);
		fill(other, R.id.switch_user_et_password, "secret6");
		other.findViewById(R.id.switch_user_btn_login).performClick();
		startedBy(other);
		// SwitchUser must also leave the password unstored once save was refused.
		assertNull(stored.getString("password", null));

		// and so does the first-login prompt when it is handed the credentials
		Intent prompt = new Intent(other, FirstLoginPrompt.class).putExtra("user", mail).putExtra("password", "secret6");
		// Creating the prompt with a password extra is enough; it must not write the password
		// either.
		Robolectric.buildActivity(FirstLoginPrompt.class, prompt).setup();
		assertNull(stored.getString("password", null));
	}
}
