/*
 * Robolectric tests that drive the file screens end to end against a stub box whose files live
 * under target/stubs/box: the disk list, browsing, opening, downloading, deleting, renaming,
 * creating folders, uploading, sharing, cloud backup and search. Before each test the user is
 * signed in through AppHost and external storage is mounted. Helpers build each activity from the
 * same intent the app would start, then call AppHost.run before assertions read the screens.
 * Results are checked on disk, byte for byte between the box directory and the phone's download
 * folder. Some tests remove the files they add to the box in finally blocks.
 */
package com.pelrelin.app;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.os.Environment;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import com.pelrelin.account.AccountTests;
import com.pelrelin.app.connection.HttpRequest;
import com.pelrelin.app.connection.PenetrateManager;
import org.robolectric.shadows.ShadowStatFs;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Robolectric shadows record started intents, toasts and dialogs instead of acting on them, and
 * the assertions below read those records.
 */
@RunWith(RobolectricTestRunner.class)
public class FilesTabTest {

	/**
	 * Runs before each test: signs in with a box through AppHost, mounts external storage and
	 * gives it 1,000,000 blocks with 900,000 free and available, so downloads have room to be
	 * written.
	 */
	@Before
	public void signedInWithStorage() throws Exception {
		AppHost.signedInWithBox();
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 1000000, 900000, 900000);
	}

	/** The Files screen as the app shows it: the first screen of the tab host's first tab (GroupFileTab). */
	static Files openFiles() {
		MainTabHost host = Robolectric.buildActivity(MainTabHost.class).setup().get();
		// The double cast holds only while the first tab's group shows Files as its current
		// screen; anything else fails the test with a ClassCastException.
		Files files = (Files) ((GroupFileTab) host.getCurrentActivity()).getCurrentActivity();
		// Called before returning, so callers can read the disk list straight away.
		AppHost.run(3000);
		return files;
	}

	/** FileList as Files starts it (parentName, path): an activity of its own above the tab host. */
	static FileList openFolder(String parentName, String path) {
		Intent intent = new Intent();
		intent.putExtra("parentName", parentName);
		intent.putExtra("path", path);
		// Robolectric does not launch started activities, so the folder screen is built here by
		// hand from an intent with the same two extras.
		intent.setClassName("com.pelrelin.app", "com.pelrelin.app.FileList");
		FileList list = Robolectric.buildActivity(FileList.class, intent).setup().get();
		AppHost.run(3000);
		return list;
	}

	/** The next started activity built as the tab group's child, as openFolder does. */
	static FileList followFolder() {
		// getNextStartedActivity removes the intent from the queue, so each started folder can be
		// followed once; the class check fails the test when some other screen was started.
		Intent next = shadowOf(AppHost.app()).getNextStartedActivity();
		assertEquals("com.pelrelin.app.FileList", next.getComponent().getClassName());
		return openFolder(next.getStringExtra("parentName"), next.getStringExtra("path"));
	}

	static List<String> names(FileList list) {
		List<String> names = new ArrayList<>();
		// Reads the adapter items, not the visible rows, so off-screen entries are listed too, in
		// adapter order.
		for (int i = 0; i < list.getListView().getCount(); i++) {
			names.add(((FileEntry) list.getListView().getItemAtPosition(i)).name);
		}
		return names;
	}

	static void click(FileList list, String name) {
		// indexOf picks the first entry with that name; the assertion, with the name as its
		// message, fails the test when none is listed.
		int row = names(list).indexOf(name);
		assertTrue(name, row >= 0);
		shadowOf(list.getListView()).performItemClick(row);
		AppHost.run(2000);
	}

	@Test
	public void diskListShowsSpaceAndOpensTheOnlyDisk() throws Exception {
		Files files = openFiles();
		ListView disks = (ListView) files.findViewById(R.id.disk_listview);
		// Exactly one disk is expected, and its size text must end with the 4 GB total.
		assertEquals(1, disks.getAdapter().getCount());
		View row = disks.getChildAt(0);
		assertEquals("/disk1", ((TextView) row.findViewById(R.id.disk_itemview_name)).getText().toString());
		assertTrue(((TextView) row.findViewById(R.id.disk_itemview_size)).getText().toString().endsWith("free of 4 GB"));
		// With a single disk the Files screen opens it by itself: the queued intent carries the
		// disk name without a slash as parentName and "/disk1" as path. Taking it here also
		// empties the queue for the check after the refresh.
		Intent next = shadowOf(AppHost.app()).getNextStartedActivity();
		assertEquals("disk1", next.getStringExtra("parentName"));
		assertEquals("/disk1", next.getStringExtra("path"));

		// pulling the list down reloads it from the box, without opening the disk again
		String before = ((TextView) row.findViewById(R.id.disk_itemview_size)).getText().toString();
		// setLength gives the file 1L << 30 = 1,073,741,824 bytes; after the pull the text must
		// differ from before and read 3 GB or 2.9x GB free of 4 GB.
		File big = box("/disk1/big-refresh.bin");
		try (java.io.RandomAccessFile file = new java.io.RandomAccessFile(big, "rw")) {
			file.setLength(1L << 30);
		}
		try {
			pull(files.refreshView, 400);
			String after = ((TextView) disks.getChildAt(0).findViewById(R.id.disk_itemview_size)).getText().toString();
			assertNotEquals(before, after);
			assertTrue(after, after.matches("(3|2\\.9\\d) GB free of 4 GB"));
			// No intent may be queued after the pull: refreshing must not open /disk1 again.
			assertNull(shadowOf(AppHost.app()).getNextStartedActivity());
		} finally {
			// Deleted in finally so the large file does not stay in the stub box for later tests.
			big.delete();
		}
	}

	/** Drags the view's content down (dy > 0) from its top, or up from its end, and lets go. */
	static void pull(View view, int dy) {
		long t = android.os.SystemClock.uptimeMillis();
		// The gesture starts 10 px inside the edge it pulls from; for dy = 400 the moves go to y =
		// 110, 210, 310 and 410, 20 ms apart, and the finger lifts at 410 at 100 ms.
		float x = view.getWidth() / 2f;
		float y = dy > 0 ? 10 : view.getHeight() - 10;
		view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
		for (int i = 1; i <= 4; i++) {
			view.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 20, MotionEvent.ACTION_MOVE, x, y + dy * i / 4f, 0));
		}
		view.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, x, y + dy, 0));
		AppHost.run(2000);
	}

	@Test
	public void browseIntoFoldersAndOpenAFile() throws Exception {
		FileList.showTips = true; // as in a new start of the app: the first folder list shows the tip once
		FileList disk = openFolder("disk1", "/disk1");
		TextView tips = (TextView) disk.findViewById(R.id.filelist_tips);
		// The tip is visible on the first list and becomes INVISIBLE, not GONE, once tapped.
		assertEquals(View.VISIBLE, tips.getVisibility());
		assertEquals(AppHost.app().getString(R.string.filelist_tips), tips.getText().toString());
		tips.performClick();
		assertEquals(View.INVISIBLE, tips.getVisibility());
		assertTrue(names(disk).containsAll(Arrays.asList("Camera", "Documents", "Photos")));
		click(disk, "Documents");
		FileList documents = followFolder();
		assertEquals("Documents", ((TextView) documents.findViewById(R.id.title_name)).getText().toString());
		// The next folder list keeps the tip hidden even though it is a new activity.
		assertEquals(View.INVISIBLE, documents.findViewById(R.id.filelist_tips).getVisibility());
		// An exact list, so the entries must come in this order and no others may appear.
		assertEquals(Arrays.asList("notes.txt", "readme.txt", "shopping-list.txt"), names(documents));

		click(documents, "readme.txt");
		Intent view = shadowOf(AppHost.app()).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, view.getAction());
		// Opening a document hands a local file to the viewer; that copy must match the stub box's
		// file byte for byte.
		File local = new File(view.getData().getPath());
		assertArrayEquals(java.nio.file.Files.readAllBytes(new File("target/stubs/box/disk1/Documents/readme.txt").toPath()), java.nio.file.Files.readAllBytes(local.toPath()));

		// Returning only finishes the Documents screen; the disk screen built earlier is still
		// used for the next click.
		documents.findViewById(R.id.title_return_view).performClick();
		assertTrue(documents.isFinishing());

		click(disk, "Photos");
		FileList photos = followFolder();
		click(photos, "sunset.jpg");
		// Pictures open in ImageDetailActivity rather than through an ACTION_VIEW intent.
		ImageDetailActivity viewer = (ImageDetailActivity) AppHost.followStartedActivity();
		assertEquals("sunset.jpg", ((TextView) viewer.findViewById(R.id.gallery_bar_name)).getText().toString());
		// Save: the download ends done with its message and a byte-equal copy on the phone
		viewer.findViewById(R.id.gallery_bar_save).performClick();
		AppHost.run(3000);
		assertEquals(AppHost.app().getString(R.string.file_progress_down_sucess_type, "sunset.jpg"), ShadowToast.getTextOfLatestToast());
		assertArrayEquals(java.nio.file.Files.readAllBytes(box("/disk1/Photos/sunset.jpg").toPath()),
				java.nio.file.Files.readAllBytes(new File(Environment.getExternalStorageDirectory(), "pelreLin/download/sunset.jpg").toPath()));
	}

	@Test
	public void aVideoPlaysStraightFromTheBoxWhenItAnswersDirectly() throws Exception {
		byte[] clip = "a short film".getBytes();
		box("/disk1/Videos").mkdirs();
		java.nio.file.Files.write(box("/disk1/Videos/clip.mp4").toPath(), clip);
		try {
			// The manager's state is reset so that openFiles probes the box's address afresh
			// rather than reusing an earlier test's result.
			PenetrateManager.getInstance().reset();
			openFiles(); // the tab host probes the box's own address from its record
			// Drops the disk intent openFiles queued, so the next intent read is the one the video
			// click starts.
			shadowOf(AppHost.app()).clearNextStartedActivities();
			FileList videos = openFolder("disk1/Videos", "/disk1/Videos");
			click(videos, "clip.mp4");
			Intent play = shadowOf(AppHost.app()).getNextStartedActivity();
			assertEquals(Intent.ACTION_VIEW, play.getAction());
			assertTrue(play.getType(), play.getType().startsWith("video/"));
			assertTrue(play.getDataString(), play.getDataString().startsWith("http://127.0.0.1:80/mediaPlay?token_id="));
			try (java.io.InputStream in = new java.net.URL(play.getDataString()).openStream()) {
				assertArrayEquals(clip, in.readAllBytes());
			}
		} finally {
			box("/disk1/Videos/clip.mp4").delete();
			box("/disk1/Videos").delete();
		}
	}

	@Test
	public void aVideoWithAnAmpersandInItsNamePlaysToo() throws Exception {
		byte[] clip = "a cartoon".getBytes();
		box("/disk1/Videos").mkdirs();
		java.nio.file.Files.write(box("/disk1/Videos/Tom & Jerry.mp4").toPath(), clip);
		try {
			PenetrateManager.getInstance().reset();
			openFiles();
			shadowOf(AppHost.app()).clearNextStartedActivities();
			FileList videos = openFolder("disk1/Videos", "/disk1/Videos");
			click(videos, "Tom & Jerry.mp4");
			Intent play = shadowOf(AppHost.app()).getNextStartedActivity();
			// getQueryParameter decodes the parameter; the full name comes back only if the
			// ampersand was escaped in the URL, otherwise the value would end at
			// "/disk1/Videos/Tom ".
			assertEquals("/disk1/Videos/Tom & Jerry.mp4", play.getData().getQueryParameter("path"));
			try (java.io.InputStream in = new java.net.URL(play.getDataString()).openStream()) {
				assertArrayEquals(clip, in.readAllBytes());
			}
		} finally {
			box("/disk1/Videos/Tom & Jerry.mp4").delete();
			box("/disk1/Videos").delete();
		}
	}

	static View row(FileList list, String name) {
		int row = names(list).indexOf(name);
		assertTrue(name, row >= 0);
		// getChildAt counts visible children only, so the adapter position is shifted by the first
		// visible one: position 5 with position 3 at the top is child 2.
		return list.getListView().getChildAt(row - list.getListView().getFirstVisiblePosition());
	}

	/** Opens the row's operate bar and presses one of its buttons. */
	static void operate(FileList list, String name, int button) {
		View row = row(list, name);
		// The row's quick action button opens its operate bar; the requested button is then found
		// inside the same row.
		row.findViewById(R.id.filelist_quickaction_button).performClick();
		row.findViewById(button).performClick();
		AppHost.run(2000);
	}

	/** Edit mode with the named rows ticked. */
	static void select(FileList list, String... names) {
		// The title's edit button switches the list into edit mode; the short run comes before the
		// rows' checkboxes are ticked.
		list.findViewById(R.id.title_edit).performClick();
		AppHost.run(300);
		for (String name : names) {
			((CheckBox) row(list, name).findViewById(R.id.files_edit_checkBox)).setChecked(true);
		}
	}

	static File box(String path) {
		// Box paths start with a slash, as in "/disk1/Photos", and map to files under
		// target/stubs/box.
		return new File("target/stubs/box" + path);
	}

	static File downloaded(String name) {
		// Downloads are expected under pelreLin/download on the shadowed external storage.
		return new File(Environment.getExternalStorageDirectory() + "/pelreLin/download/" + name);
	}

	@Test
	public void downloadOneFileAndTheSelectionButNoFolder() throws Exception {
		FileList documents = openFolder("disk1/Documents", "/disk1/Documents");
		operate(documents, "notes.txt", R.id.operate_download_button);
		AppHost.run(3000);
		assertArrayEquals(java.nio.file.Files.readAllBytes(box("/disk1/Documents/notes.txt").toPath()),
				java.nio.file.Files.readAllBytes(downloaded("notes.txt").toPath()));
		// After a single download the row shows its sync marker.
		assertEquals(View.VISIBLE, row(documents, "notes.txt").findViewById(R.id.filelist_sync).getVisibility());

		select(documents, "readme.txt", "shopping-list.txt");
		// the edit bar: white words on the dark bar, Select none only after Select all
		assertEquals(android.graphics.Color.WHITE, documents.selectAllButton.getCurrentTextColor());
		assertEquals(View.GONE, documents.cancelSelectAllButton.getVisibility());
		documents.findViewById(R.id.download_all_view).performClick();
		AppHost.run(5000);
		// Both ticked files arrive, and the list leaves edit mode afterwards.
		assertTrue(downloaded("readme.txt").exists());
		assertEquals(box("/disk1/Documents/shopping-list.txt").length(), downloaded("shopping-list.txt").length());
		assertFalse(documents.isEditMode);

		FileList disk = openFolder("disk1", "/disk1");
		select(disk, "Documents");
		// Live FileCheckThread instances are counted before the click; selecting a folder must
		// bring up the folder_not_download dialog and leave that count unchanged a second later.
		long checks = checkThreads();
		disk.findViewById(R.id.download_all_view).performClick();
		AppHost.run(1000);
		assertEquals(AppHost.app().getString(R.string.folder_not_download), AccountTests.dialogMessage());
		assertEquals("the check that starts no download ends its thread", checks, checkThreads());
	}

	static long checkThreads() {
		// Counts live FileCheckThread instances among all threads of the JVM, not only those this
		// test started.
		return Thread.getAllStackTraces().keySet().stream().filter(t -> t instanceof FileCheckThread && t.isAlive()).count();
	}

	@Test
	public void deleteOneWithConfirmAndTheSelection() throws Exception {
		box("/disk1/Old").mkdirs();
		java.nio.file.Files.write(box("/disk1/Old/a.txt").toPath(), "a".getBytes());
		java.nio.file.Files.write(box("/disk1/Old/b.txt").toPath(), "b".getBytes());
		java.nio.file.Files.write(box("/disk1/Old/c.txt").toPath(), "c".getBytes());
		FileList old = openFolder("disk1/Old", "/disk1/Old");
		operate(old, "a.txt", R.id.operate_delete_button);
		// Deleting asks for confirmation; the positive button of the latest dialog confirms it.
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		AppHost.run(2000);
		assertFalse(box("/disk1/Old/a.txt").exists());
		// The list then shows exactly the two remaining entries.
		assertEquals(Arrays.asList("b.txt", "c.txt"), names(old));

		select(old, "b.txt", "c.txt");
		old.findViewById(R.id.delete_all_view).performClick();
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		AppHost.run(4000);
		assertEquals(0, box("/disk1/Old").list().length);
		// For this two-file batch the summary toast is formatted with "2" and "0", and the folder
		// must be empty both on the box and in the list.
		assertEquals(AppHost.app().getString(R.string.gallery_delete_fail_some, "2", "0"), ShadowToast.getTextOfLatestToast());
		assertEquals(0, names(old).size());
	}

	/** Types a name into the latest dialog's name field and presses OK. */
	static void enterName(String name) {
		// The latest dialog must contain the new_file_name_edit field; the positive button submits
		// whatever text was set, even an empty one.
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		((EditText) dialog.findViewById(R.id.new_file_name_edit)).setText(name);
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		AppHost.run(2000);
	}

	@Test
	public void renameAFileAndCreateAFolder() throws Exception {
		box("/disk1/Letters").mkdirs();
		java.nio.file.Files.write(box("/disk1/Letters/draft.txt").toPath(), "dear".getBytes());
		FileList letters = openFolder("disk1/Letters", "/disk1/Letters");
		operate(letters, "draft.txt", R.id.operate_rename_button);
		enterName("");
		// An empty name brings the file_name_not_empty toast; the operate bar is then opened again
		// for the real name.
		assertEquals(AppHost.app().getString(R.string.file_name_not_empty), ShadowToast.getTextOfLatestToast());
		operate(letters, "draft.txt", R.id.operate_rename_button);
		enterName("final.txt");
		assertTrue(box("/disk1/Letters/final.txt").exists());
		assertFalse(box("/disk1/Letters/draft.txt").exists());
		assertEquals(Arrays.asList("final.txt"), names(letters));

		// The rank button opens operatePopup; its first menu entry brings up the name dialog that
		// creates a folder in this directory.
		letters.findViewById(R.id.main_listview_search_rank).performClick();
		ListView menu = (ListView) letters.operatePopup.getContentView().findViewById(R.id.type_listview);
		shadowOf(menu).performItemClick(0);
		AppHost.run(300);
		enterName("Sent");
		assertTrue(box("/disk1/Letters/Sent").isDirectory());
		assertEquals(AppHost.app().getString(R.string.new_file_sucess), ShadowToast.getTextOfLatestToast());
		assertTrue(names(letters).contains("Sent"));
	}

	@Test
	public void aFileNamedLikeItsFolderRenamedStaysInThatFolder() throws Exception {
		box("/disk1/todo").mkdirs();
		java.nio.file.Files.write(box("/disk1/todo/todo").toPath(), "milk".getBytes());
		FileList todo = openFolder("disk1/todo", "/disk1/todo");
		operate(todo, "todo", R.id.operate_rename_button);
		enterName("todo.txt");
		assertTrue(box("/disk1/todo/todo.txt").exists());
		assertEquals("/disk1/todo/todo.txt", ((FileEntry) todo.getListView().getItemAtPosition(0)).path);
		operate(todo, "todo.txt", R.id.operate_download_button);
		AppHost.run(3000);
		assertArrayEquals("milk".getBytes(), java.nio.file.Files.readAllBytes(downloaded("todo.txt").toPath()));
	}

	@Test
	public void uploadPhonePicturesIntoThisFolder() throws Exception {
		byte[] photo = java.nio.file.Files.readAllBytes(box("/disk1/Photos/sunset.jpg").toPath());
		// PhoneGallery puts beach.jpg, holding the bytes of the box's sunset.jpg, into the phone's
		// gallery.
		PhoneGallery.install();
		PhoneGallery.takePicture("beach.jpg", photo);
		box("/disk1/Holiday").mkdirs();
		FileList holiday = openFolder("disk1/Holiday", "/disk1/Holiday");

		holiday.findViewById(R.id.main_listview_search_rank).performClick();
		ListView menu = (ListView) holiday.operatePopup.getContentView().findViewById(R.id.type_listview);
		// The second entry of the same menu opens the upload chooser; its picture option starts
		// ImageSelector with the folder path in upload_dir.
		shadowOf(menu).performItemClick(1);
		AppHost.run(300);
		holiday.uploadChooseDialog.findViewById(R.id.upload_picture_lin).performClick();
		Intent next = shadowOf(AppHost.app()).getNextStartedActivity();
		assertEquals("/disk1/Holiday", next.getStringExtra("upload_dir"));
		ImageSelector selector = Robolectric.buildActivity(ImageSelector.class, next).setup().get();
		AppHost.run(500);
		((CheckBox) selector.gridView.getChildAt(0).findViewById(R.id.check_box)).setChecked(true);
		// Only the first grid cell, the single picture taken above, is ticked before uploading.
		selector.findViewById(R.id.image_selector_menu_upload).performClick();
		AppHost.run(6000);
		assertArrayEquals(photo, java.nio.file.Files.readAllBytes(box("/disk1/Holiday/beach.jpg").toPath()));
	}

	@Test
	public void shareALinkToAFile() throws Exception {
		AppHost.textShareApp();
		FileList documents = openFolder("disk1/Documents", "/disk1/Documents");
		operate(documents, "readme.txt", R.id.operate_share_button);
		Intent chooser = shadowOf(AppHost.app()).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		Intent link = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		// Sharing opens a chooser wrapping a text intent whose EXTRA_TEXT holds the share link.
		assertTrue(link.getStringExtra(Intent.EXTRA_TEXT).contains("http://my.storage.example/share/"));
	}

	@Test
	public void sharingWithOnlyBluetoothOnThePhoneSaysNoAppCanShare() throws Exception {
		android.content.pm.ResolveInfo bluetooth = new android.content.pm.ResolveInfo();
		bluetooth.activityInfo = new android.content.pm.ActivityInfo();
		bluetooth.activityInfo.packageName = "com.android.bluetooth";
		bluetooth.activityInfo.name = "com.android.bluetooth.opp.BluetoothOppLauncherActivity";
		// Bluetooth is made the only handler of a text/plain send; with that, the share button
		// must end in the share_error_no_application toast.
		shadowOf(AppHost.app().getPackageManager()).addResolveInfoForIntent(
				new Intent(Intent.ACTION_SEND).setType("text/plain"), bluetooth);
		FileList documents = openFolder("disk1/Documents", "/disk1/Documents");
		operate(documents, "readme.txt", R.id.operate_share_button);
		assertEquals(AppHost.app().getString(R.string.share_error_no_application), ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void cloudBackupAsksToBindThenBacksUpOneAndTheSelection() throws Exception {
		// Unbinding first makes the test start without a bound cloud account whatever earlier
		// tests did, so backup must ask to bind.
		HttpRequest.cloudOperate(AppHost.app(), "unbind", "{'name':'baidu'}");
		FileList documents = openFolder("disk1/Documents", "/disk1/Documents");
		operate(documents, "notes.txt", R.id.operate_cloud_backup_button);
		assertEquals(AppHost.app().getString(R.string.cloud_account_not_bind_dialog_msg), AccountTests.dialogMessage());

		// Binding and fetching the token go directly through HttpRequest rather than through the
		// app's screens.
		HttpRequest.cloudOperate(AppHost.app(), "bind", "{'name':'baidu'}");
		HttpRequest.cloudOperate(AppHost.app(), "getaccesstoken", "{'name':'baidu'}");
		operate(documents, "notes.txt", R.id.operate_cloud_backup_button);
		assertEquals(AppHost.app().getString(R.string.cloud_backup_sucess_by_toast), ShadowToast.getTextOfLatestToast());
		// The disk segment is dropped in the cloud copy: /disk1/Documents/notes.txt lands at
		// apps/pelrelin/Documents/notes.txt under target/stubs/cloud.
		assertTrue(new File("target/stubs/cloud/apps/pelrelin/Documents/notes.txt").exists());

		select(documents, "readme.txt", "shopping-list.txt");
		documents.findViewById(R.id.cloud_backup_all_view).performClick();
		AppHost.run(2000);
		assertTrue(new File("target/stubs/cloud/apps/pelrelin/Documents/shopping-list.txt").exists());
		assertFalse(documents.isEditMode);
	}

	/** Search as the folder's search box starts it, with the word typed and Search pressed. */
	static Search search(FileList list, String word) {
		View box = list.findViewById(R.id.main_listview_search_button);
		// The search field is driven by a raw down and up touch at (1, 1) rather than a click; the
		// intent it starts must carry this folder's path.
		box.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0));
		box.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 1, 1, 0));
		Intent next = shadowOf(AppHost.app()).getNextStartedActivity();
		assertEquals(list.path, next.getStringExtra("path"));
		Search search = Robolectric.buildActivity(Search.class, next).setup().get();
		((EditText) search.findViewById(R.id.search_text)).setText(word);
		search.findViewById(R.id.search_btn).performClick();
		AppHost.run(3000);
		return search;
	}

	static List<String> hits(Search search) {
		List<String> paths = new ArrayList<>();
		for (int i = 0; i < search.resultList.getCount(); i++) {
			// Each hit is a Cursor row whose column 1 holds the full box path.
			paths.add(((Cursor) search.resultList.getItemAtPosition(i)).getString(1));
		}
		return paths;
	}

	@Test
	public void searchFindsFilesAndAHitOpens() throws Exception {
		FileList disk = openFolder("disk1", "/disk1");
		Search search = search(disk, "list");
		// "list" must match only shopping-list.txt among the stub box's files under /disk1.
		assertEquals(Arrays.asList("/disk1/Documents/shopping-list.txt"), hits(search));
		shadowOf(search.resultList).performItemClick(0);
		AppHost.run(2000);
		Intent view = shadowOf(AppHost.app()).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, view.getAction());
		assertEquals(box("/disk1/Documents/shopping-list.txt").length(), new File(view.getData().getPath()).length());
	}

	/** Opens the hit's operate bar and presses one of its buttons. */
	static void operate(Search search, String path, int button) {
		int hit = hits(search).indexOf(path);
		// The same visible-child shift as row(FileList, String), applied to the search result
		// list.
		View row = search.resultList.getChildAt(hit - search.resultList.getFirstVisiblePosition());
		row.findViewById(R.id.filelist_quickaction_button).performClick();
		row.findViewById(button).performClick();
		AppHost.run(2000);
	}

	@Test
	public void searchHitsOpenDownloadRenameAndDelete() throws Exception {
		box("/disk1/Found").mkdirs();
		java.nio.file.Files.write(box("/disk1/Found/alpha-memo.txt").toPath(), "alpha".getBytes());
		java.nio.file.Files.write(box("/disk1/Found/beta-memo.txt").toPath(), "beta beta".getBytes());
		java.nio.file.Files.write(box("/disk1/Found/gamma-memo.txt").toPath(), "gamma gamma gamma".getBytes());
		FileList found = openFolder("disk1/Found", "/disk1/Found");
		Search search = search(found, "memo");
		List<String> hits = hits(search);
		assertEquals(hits.toString(), 3, hits.size());

		shadowOf(search.resultList).performItemClick(0);
		AppHost.run(2000);
		Intent view = shadowOf(AppHost.app()).getNextStartedActivity();
		// The order of the three hits is not asserted, so the opened copy is compared with
		// whichever path came first.
		assertEquals(box(hits.get(0)).length(), new File(view.getData().getPath()).length());

		operate(search, "/disk1/Found/beta-memo.txt", R.id.operate_download_button);
		AppHost.run(3000);
		assertEquals(box("/disk1/Found/beta-memo.txt").length(), downloaded("beta-memo.txt").length());

		operate(search, "/disk1/Found/gamma-memo.txt", R.id.operate_rename_button);
		enterName("delta-memo.txt");
		assertTrue(box("/disk1/Found/delta-memo.txt").exists());

		operate(search, "/disk1/Found/alpha-memo.txt", R.id.operate_delete_button);
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		AppHost.run(2000);
		assertFalse(box("/disk1/Found/alpha-memo.txt").exists());
		// The deleted file must also disappear from the hits already shown.
		assertFalse(hits(search).contains("/disk1/Found/alpha-memo.txt"));
	}

	@Test
	public void pictureSearchFindsPictures() throws Exception {
		// Picture search is built straight from its intent, with path "/" and is_picture_search
		// set, not from a folder's search box.
		Intent intent = new Intent().putExtra("path", "/").putExtra("is_picture_search", true)
				.setClassName("com.pelrelin.app", "com.pelrelin.app.Search");
		Search search = Robolectric.buildActivity(Search.class, intent).setup().get();
		((EditText) search.findViewById(R.id.search_text)).setText("sun");
		search.findViewById(R.id.search_btn).performClick();
		AppHost.run(3000);
		assertEquals(Arrays.asList("/disk1/Photos/sunset.jpg"), hits(search));
	}
}
