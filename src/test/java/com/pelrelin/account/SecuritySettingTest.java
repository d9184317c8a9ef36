/*
 * Covers the security question screen: answering two questions and saving them, and saving when no
 * questions could be loaded. The questions load in the background into a list, and each item opens
 * a dialog that takes an answer. A successful save sets the "setSecurityQuestion" flag in
 * AccountPrefs from "0" to "1".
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
import android.net.ConnectivityManager;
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
import android.app.Dialog;
import android.widget.ListView;
import com.pelrelin.account.setting.SecuritySetting;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class SecuritySettingTest {

	@Test
	public void answersTwoQuestionsAndSavesThem() throws Exception {
		Context context = online();
		String uid = signedInPhone(newMobile());
		Intent start = new Intent(context, SecuritySetting.class).putExtra("username", uid);
		SecuritySetting screen = Robolectric.buildActivity(SecuritySetting.class, start).setup().get();
		ListView list = (ListView) screen.findViewById(ViewIds.questionList);
		// The adapter is set only after the questions have arrived from the server.
		waitFor(() -> list.getAdapter() != null);
		for (int i = 0; i < 2; i++) {
			// A null view with position and id both equal to i is enough to open the answer dialog
			// for that row.
			list.performItemClick(null, i, i);
			int row = i;
			// Each click opens a new dialog, so the test waits until the latest dialog is the one
			// now showing.
			waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
			Dialog answer = ShadowDialog.getLatestDialog();
			((EditText) answer.findViewById(ViewIds.inputField)).setText("answer " + row);
			answer.findViewById(ViewIds.confirmButton).performClick();
		}
		screen.findViewById(ViewIds.saveButton).performClick();
		waitFor(() -> "1".equals(AccountPrefs.getValue(context, uid, "setSecurityQuestion")));
	}

	@Test
	public void savingWhenNoQuestionsCouldLoadAsksForTwoAnswers() throws Exception {
		Context context = online();
		String uid = signedInPhone(newMobile());
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		// Clearing the active network makes the question load fail during setup, so the list stays
		// empty.
		shadowOf(cm).setActiveNetworkInfo(null);
		Intent start = new Intent(context, SecuritySetting.class).putExtra("username", uid);
		SecuritySetting screen = Robolectric.buildActivity(SecuritySetting.class, start).setup().get();
		// The network is restored before saving, so the toast comes from the answer count check
		// rather than from being offline.
		online();
		screen.findViewById(ViewIds.saveButton).performClick();
		assertEquals(context.getString(StringRes.tooFewAnswersMessage), ShadowToast.getTextOfLatestToast());
	}
}
