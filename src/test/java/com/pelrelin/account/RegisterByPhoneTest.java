/*
 * Registers by phone through the two screens: the first collects the number and the code, and the
 * second sets the password. The test follows the intent from the first screen into the second,
 * then waits for the "user_info" hand-off and confirms with a login.
 */
package com.pelrelin.account;

import static com.pelrelin.account.AccountTests.*;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.widget.EditText;

import com.pelrelin.account.register.RegisterFirstByPhone;
import com.pelrelin.account.register.RegisterSecondByPhone;
import com.pelrelin.app.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class RegisterByPhoneTest {

	@Test
	public void registersByPhoneInTwoStepsAndTheAccountSignsIn() throws Exception {
		Context context = online();
		String mobile = newMobile();
		RegisterFirstByPhone first = Robolectric.buildActivity(RegisterFirstByPhone.class).setup().get();
		((EditText) first.findViewById(R.id.userphone)).setText(mobile);
		first.findViewById(R.id.verify_button).performClick();
		SharedPreferences info = context.getSharedPreferences("login_info", 0);
		// The first screen stores the code it received under "registerVerityCode", and the test
		// types it back in.
		waitFor(() -> !info.getString("registerVerityCode", "").isEmpty());
		((EditText) first.findViewById(R.id.verify_code)).setText(info.getString("registerVerityCode", ""));
		first.findViewById(R.id.register_next_btn).performClick();

		// The first step does not register; it only starts the second screen, which the test
		// builds from that same intent so the extras carry over.
		Intent next = shadowOf(first).getNextStartedActivity();
		assertEquals(RegisterSecondByPhone.class.getName(), next.getComponent().getClassName());
		RegisterSecondByPhone second = Robolectric.buildActivity(RegisterSecondByPhone.class, next).setup().get();
		((EditText) second.findViewById(R.id.phone_password)).setText("secret12");
		((EditText) second.findViewById(R.id.phone_confirm_password)).setText("secret12");
		second.findViewById(R.id.register_submit_btn).performClick();
		SharedPreferences handOff = context.getSharedPreferences("user_info", 0);
		waitFor(() -> handOff.getString("uid", null) != null);

		assertEquals(mobile, handOff.getString("username", null));
		// A phone account signs in at once with result 0, unlike a mail account, which returns 27
		// until the mail is verified.
		assertEquals(0, login(mobile, "secret12"));
	}
}
