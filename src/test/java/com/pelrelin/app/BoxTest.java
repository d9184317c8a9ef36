/*
 * Robolectric tests of the box screens, each driving real activities against StubServer through
 * AppHost and AccountTests. Most tests start from the shared account that signedInWithBox() leaves
 * bound to SERIAL. Tests that unbind the box or sign in another account restore that state in a
 * finally block with bindToShared(), so tests in any order find the same binding. Waiting is done
 * with waitFor on dialog messages, toasts or screen fields, because the screens finish their work
 * on other threads.
 */
package com.pelrelin.app;

import static com.pelrelin.account.AccountTests.waitFor;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.pelrelin.account.AccountTests;
import com.pelrelin.account.api.ServerApi;
import com.pelrelin.account.store.Md5Util;
import com.pelrelin.app.connection.HttpRequest;
import com.pelrelin.app.plugins.zxing.CaptureActivity;
import com.pelrelin.config.EquipmentManager;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

/** The box: the box list, activation, managing, upgrading and unbinding it, offline use. */
@RunWith(RobolectricTestRunner.class)
public class BoxTest {

	/**
	 * The serial AppHost activates for the shared account.
	 */
	private static final String SERIAL = "PLRB000000000001";

	/**
	 * Polls because the start happens after background work; getNextStartedActivity then takes the
	 * intent off the queue.
	 */
	private static Intent started(Activity activity) throws Exception {
		ShadowActivity shadow = shadowOf(activity);
		waitFor(() -> shadow.peekNextStartedActivity() != null);
		return shadow.getNextStartedActivity();
	}

	private static String toast() {
		return ShadowToast.getTextOfLatestToast();
	}

	/**
	 * which is a DialogInterface button constant; acts on the most recent AlertDialog.
	 */
	private static void clickDialogButton(int which) {
		((AlertDialog) ShadowAlertDialog.getLatestAlertDialog()).getButton(which).performClick();
	}

	/** The box manager as the settings box row opens it. */
	private static DeviceManageActivity openBoxManager() throws Exception {
		AppHost.signedInWithBox();
		// Built but not created, since only an activity instance is needed to hand to the
		// listener.
		SettingActivity settings = Robolectric.buildActivity(SettingActivity.class).get();
		new DeviceManageClickListener(settings, EquipmentManager.getEquipment()).onClick(null);
		Intent intent = shadowOf(settings).getNextStartedActivity();
		DeviceManageActivity manager = Robolectric.buildActivity(DeviceManageActivity.class, intent).setup().get();
		// Waits until the manager has cleared busyDialog, so assertions see loaded values.
		waitFor(() -> manager.busyDialog == null);
		return manager;
	}

	@Test
	public void theBoxListShowsTheUsersBoxAndPickingItOpensTheMainTabs() throws Exception {
		AppHost.signedInWithBox();
		Equipment equipment = Robolectric.buildActivity(Equipment.class).setup().get();
		waitFor(() -> equipment.listShown);
		ListView list = (ListView) equipment.findViewById(android.R.id.list);
		// Lays out the list's rows so that getChildAt returns a view.
		shadowOf(list).populateItems();
		assertEquals(1, list.getCount());
		assertEquals(EquipmentManager.getEquipment().title,
				((TextView) list.getChildAt(0).findViewById(R.id.icon_text_itemview_txt)).getText().toString());

		shadowOf(list).performItemClick(0);
		assertEquals(MainTabHost.class.getName(), started(equipment).getComponent().getClassName());
		// Picking the box sets the cache's user directory to the serial.
		assertEquals(SERIAL, com.pelrelin.app.cache.Cache.userDir);
	}

	@Test
	public void anOfflineBoxIsToldAndCannotBePicked() throws Exception {
		AppHost.signedInWithBox();
		String nickname = EquipmentManager.getEquipment().title;
		// The box is unreachable for a while; the closing run(2500) lets it come back before the
		// next test.
		HttpRequest.restartBox2(AppHost.app()); // the box is away while it restarts
		Equipment equipment = Robolectric.buildActivity(Equipment.class).setup().get();
		waitFor(() -> equipment.listShown);
		// The resource's {equipment} placeholder is filled with the box's nickname.
		assertEquals(AppHost.app().getString(R.string.equipment_default_offline).replace("{equipment}", nickname), toast());

		ListView list = (ListView) equipment.findViewById(android.R.id.list);
		shadowOf(list).populateItems();
		shadowOf(list).performItemClick(0);
		assertEquals(AppHost.app().getString(R.string.equipment_offline), toast());
		assertNull(shadowOf(equipment).getNextStartedActivity());
		AppHost.run(2500); // back again
	}

	@Test
	public void anAccountWithoutABoxGetsTheEmptyPageAndAChangedPasswordTheCodesMessage() throws Exception {
		AppHost.signedInWithBox();
		String mobile = AccountTests.newMobile();
		String uid = AccountTests.registerPhone(mobile, "secret3");
		try {
			// Only the new account, which has no box, stays on the phone.
			signOut();
			Account account = AccountTests.signIn(mobile, "secret3", uid, mobile, "");
			Equipment equipment = Robolectric.buildActivity(Equipment.class).setup().get();
			String none = AppHost.app().getString(R.string.equipment_null_alert_msg);
			waitFor(() -> none.equals(AccountTests.dialogMessage()));
			clickDialogButton(DialogInterface.BUTTON_NEUTRAL);
			assertFalse(equipment.listShown);

			// The cached token becomes the hash of a password the server does not hold, so the
			// next request is refused and the changed-password message appears.
			AccountManager.get(AppHost.app()).setAuthToken(account, "com.pelrelin.android.authtoken", Md5Util.md5("old pass"));
			equipment.findViewById(R.id.equipment_btn).performClick();
			String changed = AppHost.app().getString(R.string.equip_password_err);
			waitFor(() -> changed.equals(AccountTests.dialogMessage()));
		} finally {
			bindToShared();
		}
	}

	/** The account lets the box go, as its owner does with the code the server sends. */
	private static void unbind(String uid, String password) throws Exception {
		// The code request takes the hashed password, while unbindBox takes the plain one.
		String code = new JSONObject(ServerApi.requestVerifyCode(uid, Md5Util.md5(password))).getString("verifyCode");
		ServerApi.unbindBox(uid, password, SERIAL, code);
	}

	/** Takes every account off the phone. */
	private static void signOut() {
		AccountManager manager = AccountManager.get(AppHost.app());
		for (Account a : manager.getAccountsByType("com.pelrelin.android.account")) {
			// This goes through SystemAccountService, which also drops the account's cached
			// tokens.
			manager.removeAccountExplicitly(a);
		}
	}

	/** Binds the box to the shared account again and leaves only that account signed in. */
	private static void bindToShared() throws Exception {
		signOut();
		// Sign-out comes first so the other account is gone. signedInWithBox gives the shared uid
		// for reactivation, and the second call signs in again so the box is loaded with its
		// binding.
		ServerApi.activateBox(AppHost.signedInWithBox(), Md5Util.md5(AppHost.PASSWORD), SERIAL);
		AppHost.signedInWithBox();
	}

	/** The typing field and the OK button of the barcode stand-in screen. */
	private static View captureChild(CaptureActivity capture, int index) {
		// Index 0 is the text field and index 2 the OK button, following the capture screen's view
		// order.
		return ((ViewGroup) ((ViewGroup) capture.findViewById(android.R.id.content)).getChildAt(0)).getChildAt(index);
	}

	@Test
	public void aNewUserActivatesTheBoxWithAScannedSerialAndReachesTheMainTabs() throws Exception {
		String shared = AppHost.signedInWithBox();
		// The box is freed first so the new account can activate it.
		unbind(shared, AppHost.PASSWORD);
		String mobile = AccountTests.newMobile();
		String uid = AccountTests.registerPhone(mobile, "secret3");
		try {
			signOut();
			AccountTests.signIn(mobile, "secret3", uid, mobile, "");
			// Clears the saved equipment so the phone holds no box for the new account.
			new EquipmentManager(AppHost.app()).clearEquipment();
			Intent intent = new Intent(AppHost.app(), ActivationFirst.class).putExtra("username", uid).putExtra("password", "secret3");
			ActivationFirst first = Robolectric.buildActivity(ActivationFirst.class, intent).setup().get();
			first.findViewById(R.id.activation_btn_now_id).performClick();
			ActivationSecondByBarCode second = (ActivationSecondByBarCode) AppHost.followStartedActivity();

			second.findViewById(R.id.activate_open_scan_barcode).performClick();
			Intent scan = shadowOf(second).getNextStartedActivity();
			assertEquals(CaptureActivity.class.getName(), scan.getComponent().getClassName());
			CaptureActivity capture = Robolectric.buildActivity(CaptureActivity.class, scan).setup().get();
			((EditText) captureChild(capture, 0)).setText(SERIAL);
			captureChild(capture, 2).performClick();
			// The capture screen's result code and intent are passed to the second screen by hand.
			shadowOf(second).receiveResult(scan, shadowOf(capture).getResultCode(), shadowOf(capture).getResultIntent());
			assertEquals(SERIAL, second.scanResultInput.getText().toString());

			second.findViewById(R.id.activate_device_positive_button).performClick();
			String done = AppHost.app().getString(R.string.activation_box_success_message);
			waitFor(() -> done.equals(AccountTests.dialogMessage()));
			clickDialogButton(DialogInterface.BUTTON_POSITIVE);
			assertEquals(MainTabHost.class.getName(), started(second).getComponent().getClassName());
			assertEquals(SERIAL, EquipmentManager.getEquipment().key);
		} finally {
			// Both run whatever the outcome: the new account lets the box go, then the shared
			// account takes it back.
			unbind(uid, "secret3");
			bindToShared();
		}
	}

	@Test
	public void aWrongSerialOrABoxOfAnotherAccountShowsTheServersMessageAndANonSerialScanTheCodes() throws Exception {
		AppHost.signedInWithBox();
		String mobile = AccountTests.newMobile();
		String uid = AccountTests.registerPhone(mobile, "secret3");
		try {
			signOut();
			AccountTests.signIn(mobile, "secret3", uid, mobile, "");
			Intent intent = new Intent(AppHost.app(), ActivationSecondByBarCode.class).putExtra("password", "secret3");
			ActivationSecondByBarCode second = Robolectric.buildActivity(ActivationSecondByBarCode.class, intent).setup().get();
			// A serial the server does not know, so the dialog shows the server's own message.
			second.manualInput.setText("ABCDEF0123456789");
			second.findViewById(R.id.activate_device_positive_button).performClick();
			waitFor(() -> "resource does not exist".equals(AccountTests.dialogMessage()));
			clickDialogButton(DialogInterface.BUTTON_POSITIVE);

			second.manualInput.setText(SERIAL);
			second.findViewById(R.id.activate_device_positive_button).performClick();
			// SERIAL is still bound to the shared account.
			waitFor(() -> "box already bound".equals(AccountTests.dialogMessage()));
			clickDialogButton(DialogInterface.BUTTON_POSITIVE);

			second.findViewById(R.id.activate_open_scan_barcode).performClick();
			// The scan result holds a URL rather than a serial; it must be refused with the
			// wrong-serial message and leave the field empty.
			shadowOf(second).receiveResult(shadowOf(second).getNextStartedActivity(), Activity.RESULT_OK,
					new Intent().putExtra("result", "http://example.com/not-a-serial"));
			assertEquals(AppHost.app().getString(R.string.activation_box_wrong_sn), AccountTests.dialogMessage());
			assertEquals("", second.scanResultInput.getText().toString());
		} finally {
			bindToShared();
		}
	}

	@Test
	public void theBoxManagerShowsTheVersionsAndTheDiskAndRenamesTheBox() throws Exception {
		DeviceManageActivity manager = openBoxManager();
		// The same source value fills two lines, one through replace of %s and one through
		// String.format.
		String version = EquipmentManager.getEquipment().source;
		assertEquals(AppHost.app().getString(R.string.device_manage_pelrelin_sofrware_version).replace("%s", version),
				((TextView) manager.findViewById(R.id.device_manage_pelrelin_software_version)).getText().toString());
		assertEquals(String.format(AppHost.app().getString(R.string.device_manage_pelrelin_system_version), version),
				((TextView) manager.findViewById(R.id.box_system_version)).getText().toString());
		assertTrue(manager.findViewById(R.id.remove_harddisk).hasOnClickListeners()); // a disk is there to eject

		String old = manager.boxNameText.getText().toString();
		try {
			manager.findViewById(R.id.device_manage_edit_box_name).performClick();
			AlertDialog edit = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
			((EditText) shadowOf(edit).getView()).setText("Study box");
			edit.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
			waitFor(() -> "Study box".equals(manager.boxNameText.getText().toString()));
			// Reloads from the server to check that the rename was stored there, not only on
			// screen.
			new EquipmentManager(AppHost.app()).loadEquipmentInfo();
			assertEquals("Study box", EquipmentManager.getEquipment().title);
		} finally {
			// Puts the old name back under the shared account.
			ServerApi.loginDevice(AppHost.signedInWithBox(), Md5Util.md5(AppHost.PASSWORD), SERIAL, old);
		}
	}

	@Test
	public void ejectingTheDiskThenRestartingTheBoxWaitsUntilItIsBackWithItsDisk() throws Exception {
		DeviceManageActivity manager = openBoxManager();
		manager.findViewById(R.id.remove_harddisk).performClick();
		// Each action waits for confirmation on the loading dialog's positive button.
		manager.loadingDialog.findViewById(R.id.positiveButton).performClick();
		String ejected = AppHost.app().getString(R.string.device_manage_pop_disk_success);
		waitFor(() -> ejected.equals(toast()));
		// The eject row loses its click listener once the disk is out, and gets it back after the
		// restart.
		assertFalse(manager.findViewById(R.id.remove_harddisk).hasOnClickListeners());

		manager.findViewById(R.id.restart_box).performClick();
		manager.loadingDialog.findViewById(R.id.positiveButton).performClick();
		String back = AppHost.app().getString(R.string.restart_box_sucess);
		waitFor(() -> back.equals(toast()));
		assertTrue(manager.findViewById(R.id.remove_harddisk).hasOnClickListeners());
		assertTrue(EquipmentManager.getEquipment().enabled);
	}

	@Test
	public void anAvailableUpgradeIsInstalledAndTheNewVersionShownOnceTheBoxIsBack() throws Exception {
		DeviceManageActivity manager = openBoxManager();
		assertEquals(View.VISIBLE, manager.newUpgradeImage.getVisibility());
		manager.findViewById(R.id.box_system_update).performClick();
		BoxSystemUpdateActivity update = (BoxSystemUpdateActivity) AppHost.followStartedActivity();
		update.installButton.performClick();
		assertEquals(AppHost.app().getString(R.string.install_system_ing), update.updateTextOne.getText().toString());

		// the box is away while it installs; the screen looks again a minute later
		for (int i = 0; i < 80 && !update.isUpgradeDone; i++) {
			AppHost.run(1000);
		}
		AppHost.run(1000);
		assertEquals(AppHost.app().getString(R.string.box_update_success), update.resultText.getText().toString());
		// The expected version is read back from the server after the upgrade.
		String version = new JSONObject(HttpRequest.getSystemVersion(AppHost.app())).getString("version");
		assertEquals(String.format(AppHost.app().getString(R.string.update_to_new_version), version),
				update.updateTextSeven.getText().toString());
	}

	/** Fills the unbind screen as a user does and presses OK. */
	private static void unbindWith(UnBindBox unbind, String code, String serial, String password) {
		((EditText) unbind.findViewById(R.id.unbind_box_input_verification_code)).setText(code);
		((EditText) unbind.findViewById(R.id.unbind_box_input_sn_code)).setText(serial);
		((EditText) unbind.findViewById(R.id.unbind_box_input_password)).setText(password);
		unbind.findViewById(R.id.unbind_box_positive_button).performClick();
	}

	@Test
	public void unbindingWithTheSentCodeOrTheSerialLetsTheBoxGoAndClearsItOnThePhone() throws Exception {
		DeviceManageActivity manager = openBoxManager();
		try {
			manager.findViewById(R.id.id_unbind_box).performClick();
			UnBindBox unbind = (UnBindBox) AppHost.followStartedActivity();
			// Cleared so that the first UnBindBox log entry is the one made by this request.
			ShadowLog.clear();
			unbind.findViewById(R.id.unbind_box_verify_code).performClick();
			String sent = AppHost.app().getString(R.string.unbind_positive_get_verify_code_success);
			waitFor(() -> sent.equals(AccountTests.dialogMessage()));
			clickDialogButton(DialogInterface.BUTTON_POSITIVE);
			String code = new JSONObject(ShadowLog.getLogsForTag("UnBindBox").get(0).msg).getString("verifyCode"); // the text message the phone gets

			// Empty serial and wrong password: the code alone must still be refused for the
			// password.
			unbindWith(unbind, code, "", "wrong22");
			String wrong = AppHost.app().getString(R.string.unbind_password_wrong);
			waitFor(() -> wrong.equals(AccountTests.dialogMessage()));
			assertEquals("OK", ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).getText().toString());
			clickDialogButton(DialogInterface.BUTTON_POSITIVE);

			unbindWith(unbind, code, "", AppHost.PASSWORD);
			String done = AppHost.app().getString(R.string.unbind_dialog_success);
			waitFor(() -> done.equals(AccountTests.dialogMessage()));
			// The equipment is gone in memory, and a reload from the server either fails or finds
			// none.
			assertFalse(EquipmentManager.hasEquipment());
			assertFalse(new EquipmentManager(AppHost.app()).loadEquipmentInfo() && EquipmentManager.hasEquipment());
			clickDialogButton(DialogInterface.BUTTON_POSITIVE);
			assertEquals(MainTabHost.class.getName(), started(unbind).getComponent().getClassName());

			// The shared account is rebound, then the second path unbinds with the serial instead
			// of a code.
			bindToShared();
			openBoxManager().findViewById(R.id.id_unbind_box).performClick();
			unbindWith((UnBindBox) AppHost.followStartedActivity(), "", SERIAL, AppHost.PASSWORD);
			waitFor(() -> done.equals(AccountTests.dialogMessage()));
			assertFalse(new EquipmentManager(AppHost.app()).loadEquipmentInfo() && EquipmentManager.hasEquipment());
		} finally {
			bindToShared();
		}
	}

	@Test
	public void aForcedUpgradeOffersOfflineUseOfTheDownloadedFiles() throws Exception {
		AppHost.signedInWithBox();
		// isnecessary "yes" makes the upgrade forced, which hides the back button.
		Intent intent = new Intent(AppHost.app(), BoxSystemUpdateActivity.class).putExtra("isnecessary", "yes");
		BoxSystemUpdateActivity update = Robolectric.buildActivity(BoxSystemUpdateActivity.class, intent).setup().get();
		assertEquals(View.GONE, update.backButton.getVisibility());
		update.offlineUseView.performClick();
		assertTrue(update.isFinishing());
		OfflineActivity offline = (OfflineActivity) AppHost.followStartedActivity();
		assertEquals(AppHost.app().getString(R.string.offline_look), ((TextView) offline.findViewById(R.id.content)).getText().toString());

		offline.findViewById(R.id.negativeButton).performClick();
		assertTrue(offline.isFinishing());
		DownLoadManage downloads = (DownLoadManage) AppHost.followStartedActivity();
		// Lets the downloads screen finish loading before it is checked.
		AppHost.run(1000);
		assertEquals(AppHost.app().getString(R.string.offline_look), ((TextView) downloads.findViewById(R.id.setting_title_title)).getText().toString());
		assertEquals(View.VISIBLE, downloads.findViewById(R.id.setting_offline_title_back).getVisibility());
	}
}
