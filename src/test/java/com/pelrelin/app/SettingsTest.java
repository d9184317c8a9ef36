/*
 * Drives the settings tab and the screens it leads to through Robolectric, against an app signed
 * in with a box, and asserts on started activities and services, toasts, dialogs and stored state.
 * openSettings signs in, then settingsTab builds the tab screens and takes the SettingActivity
 * from the GroupMoreTab's local activity manager. It also keeps the MainTabHost in the static
 * tabHost so the logout and exit tests can check that it finishes. The tests share static state:
 * CameraUploadService.uploading, reset after each test, and the scanFolders set on stubs.Box,
 * restored in a finally. exitsTheApp turns System.exit into an exception, so the exit paths can be
 * asserted without ending the JVM.
 */
package com.pelrelin.app;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.accounts.AccountManager;
import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.content.ComponentName;
import android.app.DownloadManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.widget.EditText;
import android.widget.TextView;

import com.pelrelin.account.AccountLockScreenActivity;
import com.pelrelin.account.AccountTests;
import com.pelrelin.account.custom.CustomDialogPreference;
import com.pelrelin.account.setting.AccountSetting;
import com.pelrelin.app.connection.HttpRequest;
import com.pelrelin.app.dialog.UpdateDialog;
import com.pelrelin.app.service.CameraUploadService;
import com.pelrelin.config.EquipmentManager;

import android.os.Looper;
import android.view.View;
import org.json.JSONObject;
import org.robolectric.shadows.ShadowProcess;

import java.util.List;
import android.widget.RadioButton;

import java.io.File;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

	/**
	 * Signs in with a box, starts the main tabs and the settings tab's group (the tab host's own start of its
	 * groups does not run here), which pushes the settings screen; returns that screen.
	 */
	/** Leaves no camera upload marked as running for the tests that follow in this JVM. */
	@After
	public void noUploadRunning() {
		// Runs after every test, failed ones included, so a test that set the flag and then failed
		// an assertion still leaves it cleared.
		CameraUploadService.uploading = false;
	}

	static SettingActivity openSettings() throws Exception {
		// Sign-in has to come first, because settingsTab builds its screens for whatever account
		// is signed in at that moment; withoutABoxTheBoxRowOffersActivation signs in its own way
		// and then calls settingsTab directly.
		AppHost.signedInWithBox();
		return settingsTab();
	}

	/** The main tabs screen that the last settingsTab() started. */
	static MainTabHost tabHost;

	/** The settings tab of the account signed in now. */
	static SettingActivity settingsTab() throws Exception {
		// Kept in a static field so that later assertions can check the main tabs are finishing;
		// each call replaces it.
		tabHost = Robolectric.buildActivity(MainTabHost.class).setup().get();
		GroupMoreTab group = Robolectric.buildActivity(GroupMoreTab.class).setup().get();
		// Gives the settings screen's background work 3000 ms to complete before the screen is
		// read, such as the box check that eachRowOpensItsScreen asserts on.
		AppHost.run(3000);
		// Writes a picture of the group's window to target/screens/settings.png, and each call
		// overwrites it.
		AppHost.savePicture(group.getWindow().getDecorView(), new File("target/screens/settings.png"));
		// The cast throws ClassCastException if the group's current activity is anything other
		// than the settings screen.
		return (SettingActivity) group.getLocalActivityManager().getCurrentActivity();
	}

	/**
	 * Clicks the row and returns the class name of the next queued started activity, or null when
	 * the queue is empty; the activity itself is never built.
	 */
	static String clickAndFollow(SettingActivity s, int row) {
		s.findViewById(row).performClick();
		// getNextStartedActivity removes the intent from the queue, so successive calls each read
		// one intent, as long as every earlier click started exactly one activity.
		android.content.Intent next = shadowOf(AppHost.app()).getNextStartedActivity();
		return next == null ? null : next.getComponent().getClassName();
	}

	@Test
	public void eachRowOpensItsScreen() throws Exception {
		SettingActivity s = openSettings();
		android.widget.TextView boxSummary = (android.widget.TextView) s.findViewById(R.id.box_manage).findViewById(android.R.id.summary);
		assertEquals(s.getString(R.string.curret_box_online), boxSummary.getText().toString());
		// the box check asked the box for a newer system: the row's badge and the box record tell
		String need = new JSONObject(HttpRequest.isNeedUpgrade(s)).getString("isneed");
		assertEquals("yes".equals(need) ? View.VISIBLE : View.GONE, s.findViewById(R.id.new_upgrade_view).getVisibility());
		assertEquals(need, EquipmentManager.getEquipment().status);
		// Compared as a string that names the imported AccountSetting class.
		assertEquals("com.pelrelin.account.setting.AccountSetting", clickAndFollow(s, R.id.account_manage));
		assertEquals(ContactSyncActivity.class.getName(), clickAndFollow(s, R.id.contacts_manage));
		assertEquals(DeviceManageActivity.class.getName(), clickAndFollow(s, R.id.box_manage));
		assertEquals(SetFolderActivity.class.getName(), clickAndFollow(s, R.id.set_scan_folder));
		assertEquals(CloudAccountManager.class.getName(), clickAndFollow(s, R.id.layout_cloud_account_manager));
		assertEquals(FeedBackIdea.class.getName(), clickAndFollow(s, R.id.feedback));
		assertEquals(HelpActivity.class.getName(), clickAndFollow(s, R.id.help));
		assertEquals(LockScreenPasswordActivity.class.getName(), clickAndFollow(s, R.id.lock_screen));
	}

	@Test
	public void aPinSetTwiceLocksTheAppUntilItIsTypedAndTurnsOff() throws Exception {
		SettingActivity s = openSettings();
		s.findViewById(R.id.lock_screen).performClick();
		LockScreenPasswordActivity set = (LockScreenPasswordActivity) AppHost.followStartedActivity();
		// First entry of the PIN; the pause after it lets the screen move on to the confirming
		// entry.
		AppHost.typeDigits(set, "1234");
		AppHost.run(600);
		AppHost.typeDigits(set, "1234");
		// A matching second entry finishes the PIN screen and shows the finished toast.
		assertTrue(set.isFinishing());
		assertEquals(s.getString(R.string.setting_locked_password_finish), ShadowToast.getTextOfLatestToast());

		// Building the splash screen stands in for a fresh start of the app; with a PIN set, it
		// starts the lock screen that followStartedActivity then builds.
		Robolectric.buildActivity(SplashActivity.class).setup();
		LockScreenActivity lock = (LockScreenActivity) AppHost.followStartedActivity();
		assertEquals(s.getString(R.string.input_pelrelin_locked_password), ((TextView) lock.findViewById(R.id.input_locked_password)).getText().toString());
		AppHost.typeDigits(lock, "9999"); // a wrong PIN says so and clears
		AppHost.run(600);
		assertEquals(s.getString(R.string.input_locked_screen_password_error), ShadowToast.getTextOfLatestToast());
		// After a wrong PIN the first digit field is empty again.
		assertEquals("", ((EditText) lock.findViewById(R.id.pssword_part_one)).getText().toString());
		AppHost.typeDigits(lock, "1234");
		// The correct PIN closes the lock screen.
		assertTrue(lock.isFinishing());

		// the screen coming on away from the home Wi-Fi locks again
		Robolectric.buildActivity(MainTabHost.class).setup();
		// An active mobile connection means the phone is not on the home Wi-Fi when the screen
		// comes on.
		ConnectivityManager cm = (ConnectivityManager) s.getSystemService(Context.CONNECTIVITY_SERVICE);
		shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
				ConnectivityManager.TYPE_MOBILE, 0, true, NetworkInfo.State.CONNECTED));
		// Emptying the queue first means only an activity started by the screen-on broadcast can
		// be followed.
		shadowOf(AppHost.app()).clearNextStartedActivities();
		AppHost.app().sendBroadcast(new Intent(Intent.ACTION_SCREEN_ON));
		AppHost.run(300);
		assertTrue(AppHost.followStartedActivity() instanceof LockScreenActivity);
		AppHost.online();

		// With a PIN already set, tapping the lock row again turns the lock off at once: it starts
		// no screen and stores isLockScreen as false.
		s.findViewById(R.id.lock_screen).performClick();
		// The default of true makes the assertion fail if the key was never written.
		assertFalse(s.getSharedPreferences("login_info", 0).getBoolean("isLockScreen", true));
		assertEquals(s.getString(R.string.password_locked_closed), ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void clearCacheEmptiesTheCaches() throws Exception {
		SettingActivity s = openSettings();
		File cached = new File(s.getCacheDir(), "thumb.jpg");
		// A file placed in the cache directory, so the clearing has something to remove.
		cached.createNewFile();
		s.findViewById(R.id.clear_cache_manage).performClick();
		((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Gives the clearing, started from the dialog's positive button, time to finish before the
		// file is checked.
		AppHost.run(1500);
		assertFalse(cached.exists());
		assertEquals(s.getString(R.string.clean_cache_ok), ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void versionCheckOffersTheNewVersionAndDownloadsIt() throws Exception {
		SettingActivity s = openSettings();
		// Set before the version check, so it is already in place when the offer queues its
		// download.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		s.findViewById(R.id.version_check).performClick();
		// Gives the version request time to return and the offer dialog time to show.
		AppHost.run(3000);
		UpdateDialog offer = (UpdateDialog) ShadowDialog.getLatestDialog();
		assertTrue(offer.isShowing());
		assertEquals("Version 9.9.0 is out.", ((TextView) offer.findViewById(R.id.message)).getText().toString());
		offer.findViewById(R.id.positiveButton).performClick();
		DownloadManager downloads = (DownloadManager) s.getSystemService(Context.DOWNLOAD_SERVICE);
		// The first queued request (index 0) must point at the apk, with its file name repeated as
		// the fileName query parameter.
		assertEquals("http://upgrade.example/download/pelrelin-9.9.0.apk?fileName=pelrelin-9.9.0.apk",
				shadowOf(shadowOf(downloads).getRequest(0)).getUri().toString());
	}

	@Test
	public void feedbackIsRefusedEmptyAndSentOtherwise() throws Exception {
		SettingActivity s = openSettings();
		s.findViewById(R.id.feedback).performClick();
		FeedBackIdea feedback = (FeedBackIdea) AppHost.followStartedActivity();
		// Sending with an empty text is refused with a toast, and the screen stays open.
		feedback.findViewById(R.id.registerpage_register_button).performClick();
		assertEquals(s.getString(R.string.feedbanck_text_error), ShadowToast.getTextOfLatestToast());
		((EditText) feedback.findViewById(R.id.id_feedback_idea_edittext)).setText("Uploads are slow");
		feedback.findViewById(R.id.registerpage_register_button).performClick();
		// Gives the send time to complete; the screen finishes only after it succeeds.
		AppHost.run(2000);
		assertTrue(feedback.isFinishing());
	}

	@Test
	public void helpOpensFromItsRow() throws Exception {
		SettingActivity s = openSettings();
		s.findViewById(R.id.help).performClick();
		assertTrue(AppHost.followStartedActivity() instanceof HelpActivity);
	}

	@Test
	public void withoutABoxTheBoxRowOffersActivation() throws Exception {
		AppHost.online();
		// A fresh phone account with no box activated, so the box row should offer activation.
		String mobile = AccountTests.newMobile();
		AccountTests.signIn(mobile, "secret4", AccountTests.registerPhone(mobile, "secret4"), mobile, "");
		// settingsTab rather than openSettings, so the sign-in with a box does not replace this
		// account.
		SettingActivity s = settingsTab();
		TextView title = (TextView) s.findViewById(R.id.box_manage).findViewById(android.R.id.title);
		assertEquals(s.getString(R.string.setting_activation_box), title.getText().toString());
		s.findViewById(R.id.box_manage).performClick();
		Intent next = shadowOf(AppHost.app()).getNextStartedActivity();
		assertEquals(ActivationSecondByBarCode.class.getName(), next.getComponent().getClassName());
		// The activation screen is told, through start_main_parge, to go on to the main screens
		// afterwards.
		assertTrue(next.getBooleanExtra("start_main_parge", false));
	}

	@Test
	public void theCameraUploadSwitchStartsTheUploadAndTheAutoUploadScreenShowsItOn() throws Exception {
		SettingActivity s = openSettings();
		// Cleared first, so the next started service can only come from the switch.
		shadowOf(AppHost.app()).clearStartedServices();
		s.findViewById(R.id.auto_upload_manage).performClick();
		AppHost.run(200);
		assertEquals(CameraUploadService.class.getName(), shadowOf(AppHost.app()).getNextStartedService().getComponent().getClassName());
		// A newly built auto-upload screen reads the stored setting, which shows the switch's
		// effect was saved and not only drawn.
		SettingAutoUpload autoUpload = Robolectric.buildActivity(SettingAutoUpload.class).setup().get();
		assertTrue(autoUpload.autoUploadCheckPreference.isChecked());
	}

	@Test
	public void loggingOutStopsTheCameraUploadAndForgetsTheBox() throws Exception {
		SettingActivity s = openSettings();
		// Simulates an upload in progress, which the logout has to stop.
		CameraUploadService.uploading = true; // an upload running
		s.findViewById(R.id.account_manage).performClick();
		AccountSetting account = (AccountSetting) AppHost.followStartedActivity();
		((CustomDialogPreference) account.findPreference("key_account_setting_remove_account")).onClick(null, DialogInterface.BUTTON_POSITIVE);
		// Gives the removal of the account time to stop the service and forget the box.
		AppHost.run(500);
		assertFalse(CameraUploadService.uploading);
		assertEquals(CameraUploadService.class.getName(), shadowOf(AppHost.app()).getNextStoppedService().getComponent().getClassName());
		assertFalse(EquipmentManager.hasEquipment());
		assertEquals("http://my.storage.example/", HttpRequest.baseUrl);
		assertTrue(tabHost.isFinishing());
	}

	/** Runs the action with System.exit turned into an exception, so that the JVM stays; tells whether the app called it. */
	static boolean exitsTheApp(Runnable action) {
		// Keeps the current manager so the finally block can put it back.
		SecurityManager none = System.getSecurityManager();
		System.setSecurityManager(new SecurityManager() {
			// Allows every other check, so only exit is blocked; this also lets the finally block
			// reinstall the previous manager.
			@Override
			public void checkPermission(java.security.Permission p) {
			}
			@Override
			public void checkExit(int status) {
				// The message carries the exit status, which helps when reading a stack trace.
				throw new SecurityException("System.exit(" + status + ")");
			}
		});
		try {
			action.run();
			// Returning normally means the action never called System.exit.
			return false;
		} catch (RuntimeException e) {
			// Walks the cause chain because the exception may arrive wrapped in another runtime
			// exception; any SecurityException found in the chain counts as an exit.
			for (Throwable t = e; t != null; t = t.getCause()) {
				if (t instanceof SecurityException) {
					return true;
				}
			}
			// Any other failure is rethrown so the test still fails on it; Errors are not caught
			// at all.
			throw e;
		} finally {
			System.setSecurityManager(none);
		}
	}

	@Test
	public void exitAsksFirstThenStopsTheCameraUploadAndClosesEveryScreen() throws Exception {
		SettingActivity s = openSettings();
		CameraUploadService.uploading = true; // an upload running
		s.findViewById(R.id.btn_exit).performClick();
		// The exit button must first ask for confirmation; nothing is stopped until its positive
		// button is clicked.
		AlertDialog prompt = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(s.getString(R.string.setting_exit_prompt_msg), shadowOf(prompt).getMessage().toString());
		assertTrue(exitsTheApp(() -> {
			prompt.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
			// Idling the main looper runs the posted work that follows the click, up to the exit.
			shadowOf(Looper.getMainLooper()).idle();
		}));
		assertFalse(CameraUploadService.uploading);
		assertEquals(CameraUploadService.class.getName(), shadowOf(AppHost.app()).getNextStoppedService().getComponent().getClassName());
		assertTrue(tabHost.isFinishing());
		// Besides calling exit, the app must also kill its own process.
		assertTrue(ShadowProcess.wasKilled(android.os.Process.myPid()));
	}

	@Test
	public void leavingTheAccountLockScreenClosesTheApp() throws Exception {
		AppHost.signedInWithBox();
		AccountLockScreenActivity lock = Robolectric.buildActivity(AccountLockScreenActivity.class).setup().get();
		assertTrue(exitsTheApp(() -> {
			lock.onBackPressed();
			// The back press alone does not reach the exit; idling the looper runs the work it
			// posted.
			shadowOf(Looper.getMainLooper()).idle();
		}));
	}

	@Test
	public void theRegistrationHandOffOpensActivationAndASwitchedBoxStopsTheCameraUpload() throws Exception {
		AppHost.signedInWithBox();
		// The registration broadcast hands over the mobile and password; the app answers by
		// starting activation with that mobile.
		AppHost.app().sendBroadcast(new Intent("com.pelrelin.account.register").putExtra("mobile", "13800000000").putExtra("password", "secret5"));
		AppHost.run(100);
		Intent next = shadowOf(AppHost.app()).getNextStartedActivity();
		assertEquals(ActivationFirst.class.getName(), next.getComponent().getClassName());
		assertEquals("13800000000", next.getStringExtra("mobile"));

		AccountManager phone = AccountManager.get(AppHost.app());
		// Marks camera upload as on for the first account of this type; the array access fails if
		// no such account is on the phone.
		phone.setUserData(phone.getAccountsByType("com.pelrelin.android.account")[0], "camera_upload", "true");
		ActivityManager.RunningServiceInfo running = new ActivityManager.RunningServiceInfo();
		running.service = new ComponentName(AppHost.app(), CameraUploadService.class);
		// Makes the activity manager report CameraUploadService as running, so that the box-change
		// handling finds a running upload to stop.
		shadowOf((ActivityManager) AppHost.app().getSystemService(Context.ACTIVITY_SERVICE)).setServices(java.util.Collections.singletonList(running));
		CameraUploadService.uploading = true;
		// The action string is sent exactly as the app's receiver expects it.
		AppHost.app().sendBroadcast(new Intent("QUIPMENT_CHANGE"));
		AppHost.run(100);
		assertEquals(CameraUploadService.class.getName(), shadowOf(AppHost.app()).getNextStoppedService().getComponent().getClassName());
		assertFalse(CameraUploadService.uploading);
	}

	@Test
	public void theAboutAndProductPagesShowTheirTitlesAndTheirBackButtonsClose() throws Exception {
		About about = Robolectric.buildActivity(About.class).setup().get();
		assertEquals(about.getString(R.string.about_setting_rights), ((TextView) about.findViewById(R.id.title_name)).getText().toString());
		about.findViewById(R.id.about_help_center).performClick();
		// The help-center link opens through a chooser, so the link's address is read from the
		// chooser's EXTRA_INTENT.
		Intent chooser = shadowOf(about).getNextStartedActivity();
		assertEquals("http://www.pelrelin.example/help", ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getData().toString());
		about.findViewById(R.id.title_return).performClick();
		assertTrue(about.isFinishing());

		// Only the title of this screen is checked; its back button is not clicked.
		AboutActivity aboutApp = Robolectric.buildActivity(AboutActivity.class).setup().get();
		assertEquals(aboutApp.getString(R.string.introduction_about), ((TextView) aboutApp.findViewById(R.id.account_setting_title_title)).getText().toString());
		ProductIntroduceActivity product = Robolectric.buildActivity(ProductIntroduceActivity.class).setup().get();
		assertEquals(product.getString(R.string.app_name), ((TextView) product.findViewById(R.id.title_name)).getText().toString());
		product.findViewById(R.id.title_return).performClick();
		assertTrue(product.isFinishing());
	}

	/** The scan-folder row: the box's disk unticked and saved, a folder in it ticked and saved, shown so on reopening. */
	@Test
	public void scanFoldersTickedAndSaved() throws Exception {
		// A live reference to the box's static set, so what the app saves shows up in it at once;
		// it starts out holding only "/disk1", which is why disk1 is ticked first.
		java.util.Set<String> scan = ReflectionHelpers.getStaticField(Class.forName("stubs.Box"), "scanFolders");
		try {
			SettingActivity s = openSettings();
			s.findViewById(R.id.set_scan_folder).performClick();
			SetFolderActivity root = (SetFolderActivity) AppHost.followStartedActivity();
			AppHost.run(2000);
			assertTrue(tick(root, "disk1").isChecked());
			// Unticking disk1 and saving must remove "/disk1" from the set.
			tick(root, "disk1").performClick();
			root.findViewById(R.id.set_folder_positive_btn).performClick();
			AppHost.run(2000);
			assertEquals(root.getString(R.string.setting_folder_success_toast), ShadowToast.getTextOfLatestToast());
			assertFalse(scan.contains("/disk1"));

			// into the disk: tick Photos only
			int row = folderRow(root, "disk1");
			// Row id and position are passed as the same number; if folderRow finds no row, both
			// are -1.
			root.getListView().performItemClick(null, row, row);
			SetFolderActivity disk = (SetFolderActivity) AppHost.followStartedActivity();
			AppHost.run(2000);
			// Camera starts unticked because the set holds no path under /disk1 apart from the
			// disk itself.
			assertFalse(tick(disk, "Camera").isChecked());
			tick(disk, "Photos").performClick();
			disk.findViewById(R.id.set_folder_positive_btn).performClick();
			AppHost.run(2000);
			assertTrue(scan.contains("/disk1/Photos"));
			assertFalse(scan.contains("/disk1/Camera"));

			// reopened: the disk unticked, Photos ticked
			root = Robolectric.buildActivity(SetFolderActivity.class, new Intent().putExtra("path", "")).setup().get();
			AppHost.run(2000);
			assertFalse(tick(root, "disk1").isChecked());
			disk = Robolectric.buildActivity(SetFolderActivity.class, new Intent().putExtra("path", "/disk1")).setup().get();
			AppHost.run(2000);
			assertTrue(tick(disk, "Photos").isChecked());
			assertFalse(tick(disk, "Camera").isChecked());
		} finally {
			// Restores the set to only "/disk1" even when an assertion fails, so later tests see
			// the box as they expect.
			scan.clear();
			scan.add("/disk1");
		}
	}

	/** The position of the row with that name on the folder screen. */
	private static int folderRow(SetFolderActivity screen, String name) {
		android.widget.ListView list = screen.getListView();
		// Each row is built fresh by the adapter with no recycled view, and the first row whose
		// name matches wins; the result is -1 when none does.
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			View row = list.getAdapter().getView(i, null, list);
			if (name.equals(((TextView) row.findViewById(R.id.filelist_name)).getText().toString())) {
				return i;
			}
		}
		return -1;
	}

	/** The checkbox of the row with that name, as the list shows it. */
	private static android.widget.CheckBox tick(SetFolderActivity screen, String name) {
		android.widget.ListView list = screen.getListView();
		// Each call builds a new row view, so the checked state it reports reflects the adapter's
		// data at that moment; that is why the tests call tick again after every change.
		return (android.widget.CheckBox) list.getAdapter().getView(folderRow(screen, name), null, list).findViewById(R.id.files_edit_checkBox);
	}
}
