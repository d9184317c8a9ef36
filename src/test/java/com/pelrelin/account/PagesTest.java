/*
 * Opens each static information page with no account or network and checks that its title, or for
 * the help page its pager, is present. This acts as a check that each page inflates its layout
 * without errors.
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
import android.app.Activity;
import android.widget.TextView;
import com.pelrelin.account.register.GalleryIntroduction;
import com.pelrelin.account.register.HelpDetailActivity;
import com.pelrelin.account.setting.About;
import com.pelrelin.account.setting.Feedback;
import com.pelrelin.account.setting.UserAgreement;
import com.pelrelin.account.setting.WhyBindByPhoneOrMail;

@RunWith(RobolectricTestRunner.class)
public class PagesTest {

	/**
	 * Assumes the view exists and is a TextView, so a missing or different view makes the test
	 * fail with an exception.
	 */
	private static String title(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	@Test
	public void theStaticPagesOpenWithTheirTitles() throws Exception {
		About about = Robolectric.buildActivity(About.class).setup().get();
		assertEquals(about.getString(StringRes.aboutTitle), title(about, ViewIds.titleText));
		UserAgreement agreement = Robolectric.buildActivity(UserAgreement.class).setup().get();
		assertEquals(agreement.getString(StringRes.userAgreementTitle), title(agreement, ViewIds.titleText));
		WhyBindByPhoneOrMail why = Robolectric.buildActivity(WhyBindByPhoneOrMail.class).setup().get();
		assertEquals(why.getString(StringRes.whyBindTitle), title(why, ViewIds.titleText));
		Feedback feedback = Robolectric.buildActivity(Feedback.class).setup().get();
		assertEquals(feedback.getString(StringRes.feedbackTitle), title(feedback, ViewIds.titleText));
		HelpDetailActivity help = Robolectric.buildActivity(HelpDetailActivity.class).setup().get();
		// The help page has no title to check, so the test only requires that its pager view
		// exists.
		assertNotNull(help.findViewById(ViewIds.viewPager));
		GalleryIntroduction gallery = Robolectric.buildActivity(GalleryIntroduction.class).setup().get();
		// The gallery page uses the title id instead of the titleText id that the other pages
		// share.
		assertEquals(gallery.getString(StringRes.helpTitle), title(gallery, ViewIds.title));
	}
}
