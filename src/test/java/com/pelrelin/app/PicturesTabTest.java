/*
 * Tests the pictures tab and the screens it opens against the stub box under StubServer.WORK, then
 * checks what changed on the box's disk, on the phone's storage, or in the label list the box
 * reports. Before each test, signIn signs in, mounts storage with registered free space, and gives
 * the phone one app that takes shared text; afterwards emptyQueue releases the download queue. A
 * test seeds pictures with picture(), opens the tab with openTab for a group type (0 by month, 1
 * by folder, 2 by label, 3 music, as the assertions use them), and then uses the helpers. These
 * find rows, press operate-bar buttons, answer the latest dialog, and drain the activities started
 * since the last look. Clicks are followed by AppHost.run with a time allowance before results are
 * asserted.
 */
package com.pelrelin.app;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.time.LocalDate;
import java.time.ZoneId;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import com.pelrelin.app.base.AccountInfo;
import com.pelrelin.app.connection.HttpRequest;
import com.pelrelin.app.database.GalleryThumbDbHelper;
import com.pelrelin.app.download.DownloadQueueManager;
import com.pelrelin.app.util.PreferenceHelper;

import stubs.StubServer;

/** The pictures tab: pictures by month, folder and label, a folder's pictures, a group's pictures, the viewer. */
@RunWith(RobolectricTestRunner.class)
public class PicturesTabTest {

	/**
	 * Set by openTab and used by tests that need the host's title bar or popups.
	 */
	private MainTabHost host;

	@Before
	public void signIn() throws Exception {
		AppHost.signedInWithBox();
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		// Registers 1000000 blocks, 900000 free and 900000 available, for the storage folder, so
		// space checks against it see room.
		ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 1000000, 900000, 900000);
		// one app on the phone that takes shared text
		android.content.pm.ResolveInfo messenger = new android.content.pm.ResolveInfo();
		messenger.activityInfo = new android.content.pm.ActivityInfo();
		messenger.activityInfo.packageName = "com.example.messenger";
		messenger.activityInfo.name = "com.example.messenger.Send";
		// Gives an ACTION_SEND of text/plain one matching activity, so sharing has a target on the
		// phone.
		shadowOf(AppHost.app().getPackageManager()).addResolveInfoForIntent(
				new Intent(Intent.ACTION_SEND).setType("text/plain"), messenger);
	}

	/** Leaves no download queue behind for the tests that follow in this JVM. */
	@After
	public void emptyQueue() {
		// Static queue; left alone it would carry into later tests in the same JVM.
		DownloadQueueManager.release();
	}

	/** A picture on the box's disk, copied from a seeded one, with the given date. */
	private static File picture(String path, String date) throws Exception {
		File disk = new File(StubServer.WORK, "box/disk1");
		File f = new File(disk, path);
		f.getParentFile().mkdirs();
		// Every seeded picture is a copy of Photos/sunset.jpg. REPLACE_EXISTING overwrites a
		// leftover copy from an earlier run.
		Files.copy(new File(disk, "Photos/sunset.jpg").toPath(), f.toPath(), StandardCopyOption.REPLACE_EXISTING);
		// Dates are set at local noon, so the month grouping gets the same result in any time
		// zone. For example, "2010-05-10" becomes 12:00 local that day and falls under the month
		// row 2010-05.
		f.setLastModified(LocalDate.parse(date).atTime(12, 0).atZone(ZoneId.systemDefault()).toInstant().toEpochMilli());
		return f;
	}

	/** The main screen, then the pictures tab's button: its group shows GalleryFolder. */
	private GalleryFolder openTab(int groupType) throws Exception {
		// Stored before the host is built, so the tab opens already grouped this way.
		PreferenceHelper.setGroupType(AppHost.app(), groupType);
		host = Robolectric.buildActivity(MainTabHost.class).setup().get();
		AppHost.run(1000);
		host.findViewById(R.id.radio_btn_classify).performClick();
		AppHost.run(2500);
		// The tab's activity holds its own LocalActivityManager, whose current activity is the
		// GalleryFolder being returned.
		GroupImageTab tab = (GroupImageTab) host.getLocalActivityManager().getCurrentActivity();
		return (GalleryFolder) tab.getLocalActivityManager().getCurrentActivity();
	}

	private static List<String> rows(ListView list) {
		List<String> names = new ArrayList<>();
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			// getView with a null convertView builds a fresh row for each position, so rows off
			// screen are read too.
			View row = list.getAdapter().getView(i, null, list);
			names.add(((TextView) row.findViewById(R.id.filelist_name)).getText().toString());
		}
		return names;
	}

	private static View monthRow(GalleryFolder folder, String month) {
		// Matches a month row by its exact monthName text, such as "2015-07". It returns null when
		// there is none, and callers that click the row then fail with a NullPointerException.
		for (int i = 0; i < folder.monthContainer.getChildCount(); i++) {
			View row = folder.monthContainer.getChildAt(i);
			if (((TextView) row.findViewById(R.id.monthName)).getText().toString().equals(month)) {
				return row;
			}
		}
		return null;
	}

	private static List<String> labels() throws Exception {
		List<String> names = new ArrayList<>();
		// Group type 2 asks the box for labels, and each entry's getEmail holds the label's name
		// as read here.
		for (Object o : HttpRequest.getGalleryFolderList(AppHost.app(), 2)) {
			names.add(((AccountInfo) o).getEmail());
		}
		return names;
	}

	/** The add-to-label button, then the label list's last row: a new label of the given name holds the pictures. */
	private static void addToNewLabel(View likeButton, String label) throws Exception {
		likeButton.performClick();
		AppHost.run(1500);
		Dialog labelList = ShadowDialog.getLatestDialog();
		ListView names = (ListView) labelList.findViewById(R.id.folder_name_list);
		// The label list's last row is the entry that creates a new label.
		int last = names.getAdapter().getCount() - 1;
		// The position is passed as the id as well.
		names.performItemClick(names.getAdapter().getView(last, null, names), last, last);
		AppHost.run(300);
		AlertDialog newLabel = (AlertDialog) ShadowDialog.getLatestDialog();
		((EditText) newLabel.findViewById(R.id.new_file_name_edit)).setText(label);
		newLabel.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		AppHost.run(1500);
		// Checked against the box's own label list, not the screen.
		assertTrue(labels().contains(label));
	}

	private static void clickDialogButton(int which) {
		AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
		dialog.getButton(which).performClick();
	}

	/** The share chooser among the activities started since the last look, or null. */
	private static Intent startedChooser() {
		// Each call consumes started intents up to and including the first chooser; intents
		// started after it stay queued for the next look.
		for (Intent next; (next = shadowOf(AppHost.app()).getNextStartedActivity()) != null;) {
			if (Intent.ACTION_CHOOSER.equals(next.getAction())) {
				return next;
			}
		}
		return null;
	}

	/** Whether the picture search was among the activities started since the last look. */
	private static boolean startedSearch() {
		boolean search = false;
		// Drains the whole queue even after a match, so the next look starts from an empty queue.
		for (Intent next; (next = shadowOf(AppHost.app()).getNextStartedActivity()) != null;) {
			search |= next.getComponent() != null && Search.class.getName().equals(next.getComponent().getClassName());
		}
		return search;
	}

	private void screen(Activity a, String name) throws Exception {
		// Only saves a picture of the screen under target/screens; nothing is asserted on it.
		AppHost.savePicture(a.getWindow().getDecorView(), new File("target/screens/pictures-" + name + ".png"));
	}

	@Test
	public void picturesByMonthFolderAndLabel() throws Exception {
		// a download already on the phone (its record is matched against the rows)
		HttpRequest.downloadToLocal(AppHost.app(), "/disk1/Photos/sunset.jpg", "sunset.jpg", 1000);
		GalleryFolder folder = openTab(0);
		screen(host, "month");
		assertEquals(View.VISIBLE, folder.monthScroll.getVisibility());
		assertNotNull(monthRow(folder, "2015-07"));
		assertNotNull(monthRow(folder, "2014-03"));

		// the grouping popup: by folder
		folder.findViewById(R.id.main_listview_search_sort).performClick();
		((RadioButton) folder.imageCheckWayPopup.getContentView().findViewById(R.id.check_by_file)).performClick();
		AppHost.run(2000);
		screen(host, "folder");
		assertTrue(rows(folder.listView).contains("/disk1/Photos/Trip"));
		// Grouping by folder is kept as type 1.
		assertEquals(1, PreferenceHelper.getGroupType(AppHost.app()));

		// filter by name
		folder.searchEdit.setText("Trip");
		AppHost.run(300);
		// The filter leaves only the matching folder, compared as the whole list.
		assertEquals(List.of("/disk1/Photos/Trip"), rows(folder.listView));
		// Clearing the filter brings back every folder for the steps below.
		folder.searchEdit.setText("");
		AppHost.run(300);

		// pull to refresh: a folder added on the box shows up
		picture("Job1/new.jpg", "2012-02-02");
		// The private header listener is called through reflection, as a pull gesture would call
		// it.
		ReflectionHelpers.<com.pelrelin.app.view.ButtonCallback>getField(folder.pullRefresh, "headerListener").onRefresh();
		AppHost.run(2000);
		assertTrue(rows(folder.listView).contains("/disk1/Job1"));

		// by label: none yet on this box
		folder.findViewById(R.id.main_listview_search_sort).performClick();
		((RadioButton) folder.imageCheckWayPopup.getContentView().findViewById(R.id.check_by_label)).performClick();
		AppHost.run(2000);
		screen(host, "label");
		// Grouping by label is kept as type 2.
		assertEquals(2, PreferenceHelper.getGroupType(AppHost.app()));
	}

	@Test
	public void aFoldersPictures() throws Exception {
		picture("Job2/one.jpg", "2013-01-01");
		picture("Job2/two.jpg", "2013-01-02");
		picture("Job2/three.jpg", "2013-01-03");
		GalleryFolder folder = openTab(1);
		// by folder it stays on its list: the search field starts the picture search only when tapped
		folder.getWindow().getDecorView().requestFocus(View.FOCUS_FORWARD); // the window's first focus, as the phone gives it
		assertFalse(startedSearch());
		long t = android.os.SystemClock.uptimeMillis();
		// A touch down and, 50 ms later, a touch up at (5, 5) count as a tap on the field.
		folder.searchEdit.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 5, 5, 0));
		folder.searchEdit.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 5, 5, 0));
		assertTrue(startedSearch());
		int row = rows(folder.listView).indexOf("/disk1/Job2");
		folder.listView.performItemClick(folder.listView.getAdapter().getView(row, null, folder.listView), row, row);
		ImageFileList list = (ImageFileList) AppHost.followStartedActivity();
		AppHost.run(2500);
		screen(list, "imagefilelist");
		assertEquals(3, list.fileItems.size());

		// rename the first row from its operate bar
		FileEntry first = list.fileItems.get(0);
		operate(list, 0, R.id.operate_rename_button);
		AlertDialog rename = (AlertDialog) ShadowDialog.getLatestDialog();
		((EditText) rename.findViewById(R.id.new_file_name_edit)).setText("renamed.jpg");
		rename.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		AppHost.run(2500);
		File disk = new File(StubServer.WORK, "box/disk1/Job2");
		assertTrue(new File(disk, "renamed.jpg").exists());
		assertFalse(new File(disk, first.name).exists());

		// share the second: the share chooser
		operate(list, 1, R.id.operate_share_button);
		AppHost.run(1500);
		assertNotNull(startedChooser());

		// download the second to the phone
		FileEntry second = list.fileItems.get(1);
		operate(list, 1, R.id.operate_download_button);
		AppHost.run(3000);
		File saved = new File(Environment.getExternalStorageDirectory(), "pelreLin/download/" + second.name);
		assertEquals(new File(disk, second.name).length(), saved.length());
		// its row shows it done (its size, not "Waiting"); it opens in the viewer with its name shown
		View shownRow = list.getListView().getChildAt(1);
		// A finished row shows the formatted size of the file in place of a waiting state.
		assertEquals(share.system.FileSizeFormatter.format(second.size), ((TextView) shownRow.findViewById(R.id.filelist_size)).getText().toString());
		list.getListView().performItemClick(shownRow, 1, 1);
		ImageDetailActivity viewer = (ImageDetailActivity) AppHost.followStartedActivity();
		assertTrue(((TextView) viewer.findViewById(R.id.gallery_bar_name)).getText().toString().endsWith(second.name));
		// the first, not on the phone yet: its name shown; Save ends done with its message and a byte-equal copy
		((android.support.v4.view.ViewPager) viewer.findViewById(R.id.pager)).setCurrentItem(0);
		AppHost.run(1000);
		assertEquals("renamed.jpg", ((TextView) viewer.findViewById(R.id.gallery_bar_name)).getText().toString());
		viewer.findViewById(R.id.gallery_bar_save).performClick();
		AppHost.run(3000);
		// The toast carries the name shortened to "renamed.jp...", which the assertion pins.
		assertEquals(viewer.getString(R.string.file_progress_down_sucess_type, "renamed.jp..."), ShadowToast.getTextOfLatestToast());
		assertArrayEquals(Files.readAllBytes(new File(disk, "renamed.jpg").toPath()),
				Files.readAllBytes(new File(Environment.getExternalStorageDirectory(), "pelreLin/download/renamed.jpg").toPath()));
		viewer.finish();

		// delete the third
		FileEntry third = list.fileItems.get(2);
		operate(list, 2, R.id.operate_delete_button);
		clickDialogButton(DialogInterface.BUTTON_POSITIVE);
		AppHost.run(2500);
		assertFalse(new File(disk, third.name).exists());
		assertEquals(2, list.fileItems.size());

		// upload a picture from the phone's gallery into the folder: MENU, upload, gallery
		File local = new File(Environment.getExternalStorageDirectory(), "DCIM/up1.jpg");
		local.getParentFile().mkdirs();
		// The phone's copy is the renamed box picture, so the uploaded length can be compared with
		// the local file.
		Files.copy(new File(disk, "renamed.jpg").toPath(), local.toPath(), StandardCopyOption.REPLACE_EXISTING);
		list.onKeyDown(KeyEvent.KEYCODE_MENU, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MENU));
		list.menuPopup.getContentView().findViewById(R.id.filelist_menu_upload_btn).performClick();
		// Item 1 of the upload choice dialog is the gallery.
		shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).clickOnItem(1);
		ShadowActivity.IntentForResult pick = shadowOf(list).getNextStartedActivityForResult();
		assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
		// Answers the pick with a file uri, as a gallery app would.
		shadowOf(list).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(local)));
		AppHost.run(3000);
		assertEquals(local.length(), new File(disk, "up1.jpg").length());
		// The upload brings the folder back to three pictures after the delete.
		assertEquals(3, list.fileItems.size());
	}

	/** A button of a row's operate bar. */
	private static void operate(ImageFileList list, int row, int button) {
		// The row view is built fresh from the adapter rather than taken from the screen. The
		// clicked button therefore acts through what the adapter bound for that position.
		View view = list.getListView().getAdapter().getView(row, null, list.getListView());
		view.findViewById(button).performClick();
		AppHost.run(500);
	}

	@Test
	public void aMonthsPicturesLabelledAndDeleted() throws Exception {
		picture("Job3/a.jpg", "2010-05-10");
		picture("Job3/b.jpg", "2010-05-11");
		GalleryFolder folder = openTab(0);
		// The thumbs screen for the month is opened through its name.
		monthRow(folder, "2010-05").findViewById(R.id.monthName).performClick();
		GalleryThumb thumb = (GalleryThumb) AppHost.followStartedActivity();
		AppHost.run(2500);
		screen(thumb, "thumb");
		assertEquals(2, thumb.pictureList.size());

		// edit, select all, add to a new label
		thumb.findViewById(R.id.gallery_edit_button).performClick();
		thumb.findViewById(R.id.gallery_select_all_button).performClick();
		addToNewLabel(thumb.findViewById(R.id.gallery_like_button), "Holiday");

		// delete both: the box loses them, the screen closes
		thumb.findViewById(R.id.gallery_edit_button).performClick();
		// Edit mode and select-all are pressed again before the delete.
		thumb.findViewById(R.id.gallery_select_all_button).performClick();
		thumb.findViewById(R.id.gallery_delete_all_button).performClick();
		clickDialogButton(DialogInterface.BUTTON_POSITIVE);
		AppHost.run(3000);
		File disk = new File(StubServer.WORK, "box/disk1");
		assertFalse(new File(disk, "Job3/a.jpg").exists());
		assertFalse(new File(disk, "Job3/b.jpg").exists());
		// Deleting every picture of the month closes the screen.
		assertTrue(thumb.isFinishing());
	}

	/** Pictures deleted from a month leave the month's stored list too, which the screen shows first when it opens again. */
	@Test
	public void aMonthsDeletedPicturesLeaveItsStoredList() throws Exception {
		picture("Job3S/a.jpg", "2007-02-10");
		GalleryFolder folder = openTab(0);
		monthRow(folder, "2007-02").findViewById(R.id.monthName).performClick();
		GalleryThumb thumb = (GalleryThumb) AppHost.followStartedActivity();
		AppHost.run(2500);
		// After loading, the month's stored list holds its single picture.
		assertEquals(1, GalleryThumbDbHelper.loadThumbs(thumb.pictureManager, thumb.folderName).size());
		thumb.findViewById(R.id.gallery_edit_button).performClick();
		thumb.findViewById(R.id.gallery_select_all_button).performClick();
		thumb.findViewById(R.id.gallery_delete_all_button).performClick();
		clickDialogButton(DialogInterface.BUTTON_POSITIVE);
		AppHost.run(3000);
		assertFalse(new File(StubServer.WORK, "box/disk1/Job3S/a.jpg").exists());
		// The delete empties the stored list too, so reopening the month would not show the
		// picture first.
		assertEquals(0, GalleryThumbDbHelper.loadThumbs(thumb.pictureManager, thumb.folderName).size());
	}

	@Test
	public void aLabelsPicturesRemovedFromTheLabel() throws Exception {
		picture("Job3L/c.jpg", "2009-04-04");
		picture("Job3L/e.jpg", "2009-04-05");
		// The label is put on the box directly, given a JSON array of the pictures' box paths.
		HttpRequest.setImageLabel2(AppHost.app(), "[\"/disk1/Job3L/c.jpg\",\"/disk1/Job3L/e.jpg\"]", "Pets");
		GalleryFolder folder = openTab(2);
		int row = rows(folder.listView).indexOf("Pets");
		folder.listView.performItemClick(folder.listView.getAdapter().getView(row, null, folder.listView), row, row);
		GalleryThumb thumb = (GalleryThumb) AppHost.followStartedActivity();
		AppHost.run(2500);
		assertEquals(2, thumb.pictureList.size());

		// the viewer of the first: remove it from the label there, one is left in the label
		GridView grid = (GridView) thumb.findViewById(R.id.grid_view_gallery);
		// The cell is built fresh by getView, and its image view is clicked.
		grid.getAdapter().getView(0, null, grid).findViewById(R.id.image_view).performClick();
		ImageDetailActivity viewer = (ImageDetailActivity) AppHost.followStartedActivity();
		AppHost.run(1500);
		viewer.findViewById(R.id.gallery_bar_delete_like).performClick();
		AppHost.run(2000);
		// The box itself must now list only one picture under Pets.
		assertEquals(1, HttpRequest.getGalleryPictureList(AppHost.app(), "Pets", 0, 100).size());
		viewer.finish();
		AppHost.run(1000);
		// Closing the viewer leaves the thumbs screen with the remaining picture.
		assertEquals(1, thumb.pictureList.size());
		thumb.findViewById(R.id.gallery_edit_button).performClick();
		thumb.findViewById(R.id.gallery_select_all_button).performClick();
		thumb.findViewById(R.id.gallery_remove_like_button).performClick();
		AppHost.run(1500);
		// Removing the label's last pictures makes the label disappear from the box's list.
		assertFalse(labels().contains("Pets"));
		assertTrue(thumb.isFinishing());
	}

	@Test
	public void theViewer() throws Exception {
		picture("Job4/x.jpg", "2008-08-01");
		picture("Job4/y.jpg", "2008-08-02");
		GalleryFolder folder = openTab(0);
		ViewGroup grid = (ViewGroup) monthRow(folder, "2008-08").findViewById(R.id.monthGrid);
		// The first picture in the 2008-08 month's grid.
		View cell = ((android.widget.GridView) grid).getAdapter().getView(0, null, grid);
		cell.findViewById(R.id.image_view).performClick();
		ImageDetailActivity viewer = (ImageDetailActivity) AppHost.followStartedActivity();
		AppHost.run(2500);
		screen(viewer, "viewer");
		ImageView picture = (ImageView) viewer.findViewById(R.id.imageView);
		// A shown picture has been laid out with height and given a drawable.
		assertTrue(picture.getHeight() > 0 && picture.getDrawable() != null);
		TextView name = (TextView) viewer.findViewById(R.id.gallery_bar_name);
		TextView page = (TextView) viewer.findViewById(R.id.gallery_bar_num);
		assertTrue(page.getText().toString().contains("1/2"));

		// swipe to the next picture
		((android.support.v4.view.ViewPager) viewer.findViewById(R.id.pager)).setCurrentItem(1);
		AppHost.run(1000);
		assertTrue(page.getText().toString().contains("2/2"));

		// share link: the system's share chooser
		viewer.findViewById(R.id.gallery_bar_share).performClick();
		AppHost.run(1500);
		assertNotNull(startedChooser());

		// add to a label: the label list, its last row a new label
		addToNewLabel(viewer.findViewById(R.id.gallery_bar_like), "Seaside");

		// save to the phone: the picture lands under <storage>/pelreLin/download/
		String shown = name.getText().toString();
		viewer.findViewById(R.id.gallery_bar_save).performClick();
		AppHost.run(3000);
		File saved = new File(Environment.getExternalStorageDirectory(), "pelreLin/download/" + shown);
		assertEquals(new File(StubServer.WORK, "box/disk1/Job4/" + shown).length(), saved.length());

		// delete: after the confirmation the box loses it and one picture is left
		viewer.findViewById(R.id.gallery_bar_delete).performClick();
		clickDialogButton(DialogInterface.BUTTON_POSITIVE);
		AppHost.run(2500);
		assertFalse(new File(StubServer.WORK, "box/disk1/Job4/" + shown).exists());
		assertTrue(page.getText().toString().contains("1/1"));
	}

	/** Music from the title popup: listed, sorted by size, a row renamed, downloaded, shared and deleted. */
	@Test
	public void aFileClassListedSortedAndActedOn() throws Exception {
		File disk = new File(StubServer.WORK, "box/disk1/Job6");
		disk.mkdirs();
		// Sizes of 3000 and 1000 bytes give a known order when sorting by size.
		Files.write(new File(disk, "a-long.mp3").toPath(), new byte[3000]);
		Files.write(new File(disk, "b-short.mp3").toPath(), new byte[1000]);
		GalleryFolder folder = openTab(0);
		host.findViewById(R.id.title_bar).performClick();
		// The classify popup is a private field of the host, reached through reflection.
		ReflectionHelpers.<android.widget.PopupWindow>getField(host, "classifyPopup").getContentView()
				.findViewById(R.id.check_music).performClick();
		AppHost.run(2000);
		screen(host, "music");
		// The music list is kept as group type 3.
		assertEquals(3, PreferenceHelper.getGroupType(AppHost.app()));
		assertTrue(rows(folder.listView).containsAll(List.of("a-long.mp3", "b-short.mp3")));

		// sort by size: the short one first
		folder.findViewById(R.id.main_listview_search_sort).performClick();
		((RadioButton) folder.sortPopup.getContentView().findViewById(R.id.sort_by_size)).performClick();
		AppHost.run(1500);
		List<String> bySize = rows(folder.listView);
		// The 1000-byte file must come before the 3000-byte one.
		assertTrue(bySize.indexOf("b-short.mp3") < bySize.indexOf("a-long.mp3"));

		// rename the short one
		int row = bySize.indexOf("b-short.mp3");
		classRow(folder, row, R.id.operate_rename_button);
		AlertDialog rename = (AlertDialog) ShadowDialog.getLatestDialog();
		((EditText) rename.findViewById(R.id.new_file_name_edit)).setText("c-short.mp3");
		rename.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		AppHost.run(2500);
		assertTrue(new File(disk, "c-short.mp3").exists());

		// download and share the long one
		row = rows(folder.listView).indexOf("a-long.mp3");
		classRow(folder, row, R.id.operate_download_button);
		AppHost.run(3000);
		assertEquals(3000, new File(Environment.getExternalStorageDirectory(), "pelreLin/download/a-long.mp3").length());
		classRow(folder, row, R.id.operate_share_button);
		AppHost.run(1500);
		assertNotNull(startedChooser());

		// back it up to the bound cloud account: the cloud store receives it
		HttpRequest.cloudBackupOperate(AppHost.app(), "bind", "{'name':'baidu'}");
		HttpRequest.cloudBackupOperate(AppHost.app(), "getaccesstoken", "{'name':'baidu'}");
		classRow(folder, row, R.id.operate_cloud_backup_button);
		AppHost.run(2000);
		assertEquals(folder.getString(R.string.cloud_backup_sucess_by_toast), org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
		File backup = new File(StubServer.WORK, "cloud/apps/pelrelin/Job6/a-long.mp3");
		assertEquals(3000, backup.length());
		// Removed so a later run does not find an earlier backup.
		backup.delete();

		// delete it
		classRow(folder, row, R.id.operate_delete_button);
		clickDialogButton(DialogInterface.BUTTON_POSITIVE);
		AppHost.run(2500);
		assertFalse(new File(disk, "a-long.mp3").exists());
		assertFalse(rows(folder.listView).contains("a-long.mp3"));
		// Cleans up the renamed file, which no later step deletes.
		new File(disk, "c-short.mp3").delete();
	}

	/** Documents and music from the title popup: a tapped row opens its file through the cache. */
	@Test
	public void aFileClassRowOpensItsFile() throws Exception {
		File disk = new File(StubServer.WORK, "box/disk1/Job9");
		disk.mkdirs();
		Files.write(new File(disk, "memo.txt").toPath(), "memo".getBytes());
		Files.write(new File(disk, "tune.mp3").toPath(), new byte[2000]);
		GalleryFolder folder = openTab(0);
		// Drops earlier starts, so startedView sees only this test's view intents.
		shadowOf(AppHost.app()).clearNextStartedActivities();
		host.findViewById(R.id.title_bar).performClick();
		ReflectionHelpers.<android.widget.PopupWindow>getField(host, "classifyPopup").getContentView()
				.findViewById(R.id.check_file).performClick();
		AppHost.run(2000);
		shadowOf(folder.listView).performItemClick(rows(folder.listView).indexOf("memo.txt"));
		AppHost.run(3000);
		// The view intent points at a cached local file holding the same bytes as the box's
		// memo.txt.
		assertArrayEquals("memo".getBytes(), Files.readAllBytes(new File(startedView().getData().getPath()).toPath()));

		// music, while the box is not reached directly: asked first, then played from the cache
		host.findViewById(R.id.title_bar).performClick();
		ReflectionHelpers.<android.widget.PopupWindow>getField(host, "classifyPopup").getContentView()
				.findViewById(R.id.check_music).performClick();
		AppHost.run(2000);
		// Reset so the box counts as not reached directly, which makes the app ask before playing.
		com.pelrelin.app.connection.PenetrateManager.getInstance().reset();
		shadowOf(folder.listView).performItemClick(rows(folder.listView).indexOf("tune.mp3"));
		AppHost.run(500);
		// The neutral button is the answer that plays from the cache.
		clickDialogButton(DialogInterface.BUTTON_NEUTRAL);
		AppHost.run(3000);
		assertEquals(2000, new File(startedView().getData().getPath()).length());
		new File(disk, "memo.txt").delete();
		new File(disk, "tune.mp3").delete();
	}

	/** The last view intent among the activities started since the last look, or a failure. */
	private static Intent startedView() {
		Intent view = null;
		// Keeps the last view intent seen and drains every other start along the way.
		for (Intent next; (next = shadowOf(AppHost.app()).getNextStartedActivity()) != null;) {
			if (Intent.ACTION_VIEW.equals(next.getAction())) {
				view = next;
			}
		}
		assertNotNull("no file was opened", view);
		return view;
	}

	/** A button of a class row's operate bar. */
	private static void classRow(GalleryFolder folder, int row, int button) {
		// As in operate: the row is built fresh from the adapter, and its button is clicked.
		folder.listView.getAdapter().getView(row, null, folder.listView).findViewById(button).performClick();
		AppHost.run(500);
	}

	/** The older screens: Pictures lists the months by year, a month opens PictureBrowser on its pictures. */
	@Test
	public void picturesByMonthOlderScreens() throws Exception {
		picture("Job7/p.jpg", "2006-06-06");
		Pictures pictures = Robolectric.buildActivity(Pictures.class).setup().get();
		AppHost.run(2500);
		View month = null;
		// Takes the last FolderItemView named 2006-06. If there is none, month stays null and the
		// click below fails.
		for (int i = 0; i < pictures.container.getChildCount(); i++) {
			View v = pictures.container.getChildAt(i);
			if (v instanceof com.pelrelin.app.view.FolderItemView && "2006-06".equals(((com.pelrelin.app.view.FolderItemView) v).getName())) {
				month = v;
			}
		}
		month.performClick();
		PictureBrowser browser = (PictureBrowser) AppHost.followStartedActivity();
		AppHost.run(2500);
		screen(browser, "browser");
		// pictureItems is static on PictureBrowser, so it is read from the class.
		assertEquals(1, PictureBrowser.pictureItems.size());

		// the picture opens the viewer, which shows it, shares it and saves it to the phone
		browser.gridView.performItemClick(null, 0, 0);
		PictureView viewer = (PictureView) AppHost.followStartedActivity();
		AppHost.run(2500);
		assertEquals("p.jpg", ((TextView) viewer.findViewById(R.id.pictureview_name)).getText().toString());
		assertEquals(320, viewer.bitmap.getWidth());
		viewer.findViewById(R.id.pictureview_share).performClick();
		AppHost.run(1500);
		assertNotNull(startedChooser());
		viewer.findViewById(R.id.pictureview_save).performClick();
		// Saving asks for confirmation first.
		clickDialogButton(DialogInterface.BUTTON_POSITIVE);
		AppHost.run(3000);
		File saved = new File(Environment.getExternalStorageDirectory(), "pelreLin/download/p.jpg");
		assertEquals(new File(StubServer.WORK, "box/disk1/Job7/p.jpg").length(), saved.length());

		// the options menu's setting opens the settings screen (the main tabs run behind, as after sign-in)
		host = Robolectric.buildActivity(MainTabHost.class).setup().get();
		org.robolectric.fakes.RoboMenu menu = new org.robolectric.fakes.RoboMenu(pictures);
		pictures.onCreateOptionsMenu(menu);
		((org.robolectric.fakes.RoboMenuItem) menu.findItem(R.id.setting)).click();
		assertNotNull(((SettingActivity) AppHost.followStartedActivity()).findViewById(R.id.set_scan_folder));
	}

	@Test
	public void deleteLabels() throws Exception {
		picture("Job5/d.jpg", "2007-07-07");
		HttpRequest.setImageLabel2(AppHost.app(), "[\"/disk1/Job5/d.jpg\"]", "Old");
		GalleryFolder folder = openTab(2);
		assertTrue(rows(folder.listView).contains("Old"));
		// The host's title edit button puts the label list into edit mode.
		host.findViewById(R.id.title_edit).performClick();
		folder.findViewById(R.id.select_all_view).performClick();
		folder.findViewById(R.id.delete_all_view).performClick();
		clickDialogButton(DialogInterface.BUTTON_POSITIVE);
		AppHost.run(2000);
		// Passes when the box has no labels left, or when Old is no longer among them.
		assertTrue(labels().isEmpty() || !labels().contains("Old"));
	}
}
