/*
 * Tests sharing pictures to the box and camera auto-upload, using the PhoneGallery provider and
 * the stub box under target/stubs/box. Before each test the storage is mounted and a fresh gallery
 * is installed. Tests drive the upload, first-login and auto-upload screens and
 * CameraUploadService through Robolectric, then check which files land in the box's folders.
 * Robolectric does not run started services itself, so tests take each started service intent and
 * build and start it by hand. running() supplies the running-service list the app reads. After
 * each test, emptyQueues releases the upload queue, resets CameraUploadService's static flag and
 * task list, and deletes the box folders, so later tests in the same JVM begin clean.
 */
package com.pelrelin.app;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.preference.PreferenceActivity;
import android.provider.Settings;
import android.widget.ListView;

import com.pelrelin.account.AccountTests;
import com.pelrelin.app.service.CameraUploadService;
import com.pelrelin.app.upload.UploadManager;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

/** Pictures shared to the box from another app, and the camera's pictures sent up on their own. */
@RunWith(RobolectricTestRunner.class)
public class PhonePicturesTest {

	/**
	 * The box folder where shared pictures are expected; emptyQueues deletes it after each test.
	 */
	private static final File SHARED = new File("target/stubs/box/disk1/来自于手机系统相册分享");

	@Before
	public void phoneWithPictures() {
		// Marked mounted before anything else, because the pictures are written under the external
		// storage folder.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		// A new provider per test, so no test sees another's pictures.
		PhoneGallery.install();
	}

	/** Leaves no queue behind for the tests that follow in this JVM, nor the sent pictures on the box. */
	@After
	public void emptyQueues() {
		UploadManager.release();
		// These are static, so without this reset they would carry into the next test run in the
		// same JVM.
		CameraUploadService.uploading = false;
		CameraUploadService.uploadTasks.clear();
		// Clears two levels: the files in each folder and in each of its subfolders. Camera
		// Uploads holds one folder per phone, so that depth is enough. Anything nested deeper
		// would keep a folder non-empty, and delete() would leave it.
		for (File folder : new File[] {SHARED, new File("target/stubs/box/disk1/Camera Uploads")}) {
			File[] files = folder.listFiles();
			// listFiles returns null when the folder was never made or is not a directory; an
			// empty array stands in so the loop just skips.
			for (File f : files == null ? new File[0] : files) {
				File[] inner = f.listFiles();
				for (File g : inner == null ? new File[0] : inner) g.delete();
				f.delete();
			}
			folder.delete();
		}
	}

	private static Intent share(ArrayList<Uri> pictures) {
		// Builds a multi-picture share of JPEGs, with the uris as the EXTRA_STREAM list.
		return new Intent(Intent.ACTION_SEND_MULTIPLE).setType("image/jpeg")
				.putParcelableArrayListExtra(Intent.EXTRA_STREAM, pictures);
	}

	@Test
	public void sharedPicturesGoToTheBoxAndMoreThanTenAreRefused() throws Exception {
		AppHost.signedInWithBox();
		// Gives the app a handler on the main looper, so work posted to it runs on the looper the
		// test drives.
		MyApplication.getInstance().setSecondaryHandler(new Handler(Looper.getMainLooper()));
		// The upload queue is released again here, so the first share starts without a queue left
		// from setup.
		UploadManager.release();
		Intent one = new Intent(Intent.ACTION_SEND).setType("image/jpeg")
				.putExtra(Intent.EXTRA_STREAM, PhoneGallery.takePicture("shell.jpg", "shell".getBytes()));
		Robolectric.buildActivity(UploadManageAcivity.class, one).setup();
		// Polls until the single shared picture appears in the box folder.
		AccountTests.waitFor(() -> new File(SHARED, "shell.jpg").exists());
		ArrayList<Uri> two = new ArrayList<>();
		two.add(PhoneGallery.takePicture("beach.jpg", "beach".getBytes()));
		two.add(PhoneGallery.takePicture("dunes.jpg", "dunes".getBytes()));
		Robolectric.buildActivity(UploadManageAcivity.class, share(two)).setup();
		// Only the second picture is waited for, and beach.jpg is read right after, so the test
		// relies on the two being sent in the order given.
		AccountTests.waitFor(() -> new File(SHARED, "dunes.jpg").exists());
		assertEquals("beach", new String(Files.readAllBytes(new File(SHARED, "beach.jpg").toPath())));

		// Eleven copies of the same uri: one more than the limit of ten named by the test. The
		// refusal is checked only through the toast.
		ArrayList<Uri> eleven = new ArrayList<>(Collections.nCopies(11, two.get(0)));
		Robolectric.buildActivity(UploadManageAcivity.class, share(eleven)).setup();
		// Checked at once with no waiting, because the refusal happens while the screen is set up.
		assertEquals(AppHost.app().getString(R.string.file_upload_size_limit), ShadowToast.getTextOfLatestToast());
	}

	/** Another app's files, shared by a content uri that gives a name but no file path. */
	public static class FilesApp extends android.content.ContentProvider {
		@Override public boolean onCreate() { return true; }
		@Override public android.database.Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
			android.database.MatrixCursor cursor = new android.database.MatrixCursor(new String[] {android.provider.MediaStore.MediaColumns.DISPLAY_NAME});
			cursor.addRow(new Object[] {uri.getLastPathSegment()});
			return cursor;
		}
		@Override public String getType(Uri uri) { return "image/jpeg"; }
		@Override public Uri insert(Uri uri, android.content.ContentValues values) { return null; }
		@Override public int delete(Uri uri, String selection, String[] args) { return 0; }
		@Override public int update(Uri uri, android.content.ContentValues values, String selection, String[] args) { return 0; }
	}

	@Test
	public void aPictureSharedWithoutAFilePathIsRefusedWithItsMessage() throws Exception {
		AppHost.signedInWithBox();
		// Registered under the authority used in the shared uri below, so the app's query reaches
		// FilesApp.
		Robolectric.setupContentProvider(FilesApp.class, "com.example.files");
		Intent one = new Intent(Intent.ACTION_SEND).setType("image/jpeg")
				.putExtra(Intent.EXTRA_STREAM, Uri.parse("content://com.example.files/beach.jpg"));
		Robolectric.buildActivity(UploadManageAcivity.class, one).setup();
		AppHost.run(500);
		assertEquals(AppHost.app().getString(R.string.file_upload_only_support_system_gallery), ShadowToast.getTextOfLatestToast());
		// The refused picture must not be queued.
		assertEquals(0, UploadManager.getInstance(AppHost.app()).size());
	}

	@Test
	public void sharingWhenSignedOutAsksToSignInFirst() throws Exception {
		// Online but never signed in, so the share cannot go straight to the box.
		AppHost.online();
		ArrayList<Uri> one = new ArrayList<>();
		one.add(PhoneGallery.takePicture("beach.jpg", "beach".getBytes()));
		UploadManageAcivity screen = Robolectric.buildActivity(UploadManageAcivity.class, share(one)).setup().get();
		Intent next = shadowOf(screen).getNextStartedActivity();
		assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
		// The login screen is started with start_reason 3, and the test pins that value.
		assertEquals(3, next.getIntExtra("start_reason", 0));
	}

	/** The camera's folder on the box, named after the phone. */
	private static File cameraFolder() {
		// When ANDROID_ID is null, the folder name ends in the literal "imei". For example, a
		// model M with id abc gives Camera Uploads/M_abc.
		String id = Settings.Secure.getString(AppHost.app().getContentResolver(), Settings.Secure.ANDROID_ID);
		return new File("target/stubs/box/disk1/Camera Uploads/" + Build.MODEL + "_" + (id == null ? "imei" : id));
	}

	@Test
	public void autoUploadSendsTheCamerasPicturesUntilTurnedOff() throws Exception {
		AppHost.signedInWithBox();
		// nanoTime makes the bytes differ on every run, so the byte comparison only passes for
		// this run's upload.
		byte[] photo = ("photo " + System.nanoTime()).getBytes();
		PhoneGallery.takePicture("IMG_0001.jpg", photo);

		// the first-login prompt's link opens the auto-upload settings; ticking the box starts the service
		FirstLoginPrompt prompt = Robolectric.buildActivity(FirstLoginPrompt.class).setup().get();
		prompt.findViewById(R.id.first_login_prompt_tv).performClick();
		Intent next = shadowOf(prompt).getNextStartedActivity();
		assertEquals(SettingAutoUpload.class.getName(), next.getComponent().getClassName());
		SettingAutoUpload settings = Robolectric.buildActivity(SettingAutoUpload.class, next).setup().get();
		ListView rows = ((PreferenceActivity) settings).getListView();
		// Gives the preference list time to lay out its rows, because getChildAt(0) needs the
		// first row to exist before it can be clicked.
		AppHost.run(200);
		rows.performItemClick(rows.getChildAt(0), 0, 0);
		Intent start = shadowOf(AppHost.app()).getNextStartedService();
		assertEquals(CameraUploadService.class.getName(), start.getComponent().getClassName());
		// Runs the started service as the system would: onCreate, then onStartCommand with flags 0
		// and startId 1.
		Robolectric.buildService(CameraUploadService.class, start).create().startCommand(0, 1);
		// Reports the camera service as running for the app's later checks.
		running(true);

		File sent = new File(cameraFolder(), "IMG_0001.jpg");
		AccountTests.waitFor(() -> sent.exists());
		assertArrayEquals(photo, Files.readAllBytes(sent.toPath()));

		// a picture taken later: the switch ticked above is the one the watcher reads; it starts the service again
		startedByTheWatcher(PhoneGallery.takePicture("IMG_0002.jpg", "second".getBytes()));
		AccountTests.waitFor(() -> new File(cameraFolder(), "IMG_0002.jpg").exists());

		// unticking auto-upload stops a running upload
		startedByTheWatcher(PhoneGallery.takePicture("IMG_0003.jpg", "third".getBytes()));
		// A second click on the same row unticks auto-upload. The test expects the service to stop
		// and the uploading flag to be cleared.
		rows.performItemClick(rows.getChildAt(0), 0, 0);
		assertEquals(CameraUploadService.class.getName(), shadowOf(AppHost.app()).getNextStoppedService().getComponent().getClassName());
		assertFalse(CameraUploadService.uploading);
	}

	/** The phone tells the watcher of a new picture; the service it starts is run as the system would. */
	private static void startedByTheWatcher(Uri picture) {
		// Idling the main looper delivers the change notification sent by PhoneGallery.insert,
		// which leads to the service start read below.
		shadowOf(Looper.getMainLooper()).idle();
		Intent start = shadowOf(AppHost.app()).getNextStartedService();
		assertEquals(CameraUploadService.class.getName(), start.getComponent().getClassName());
		Robolectric.buildService(CameraUploadService.class, start).create().startCommand(0, 1);
	}

	/** What the phone reports as running: the host's part (Robolectric lists no services on its own). */
	private static void running(boolean camera) {
		// When camera is false the list stays empty, so the phone reports no service running.
		ArrayList<ActivityManager.RunningServiceInfo> list = new ArrayList<>();
		if (camera) {
			ActivityManager.RunningServiceInfo info = new ActivityManager.RunningServiceInfo();
			info.service = new android.content.ComponentName(AppHost.app(), CameraUploadService.class);
			list.add(info);
		}
		ActivityManager am = (ActivityManager) AppHost.app().getSystemService(Context.ACTIVITY_SERVICE);
		// Replaces whatever list the shadow held before.
		shadowOf(am).setServices(list);
	}
}
