/*
 * Drives the manage list and the screens it opens under Robolectric, starting each test from the
 * signed-in state AppHost sets up. Each test first puts state on the box through HttpRequest calls
 * (shares, cloud backup records, the cloud account binding) or into the download database. It then
 * builds the activity, taps rows and buttons, and gives the app time with AppHost.run between
 * steps. Assertions check the adapter, started intents, toasts and dialogs, and the box's own
 * lists read back through HttpRequest. The row, click, pull and confirm helpers all run before
 * touching views, so the views are laid out and dialogs shown first; a following screen is built
 * from the intent the previous one started.
 */
package com.pelrelin.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.pelrelin.account.AccountTests;
import com.pelrelin.app.base.DownloadTask;
import com.pelrelin.app.connection.HttpRequest;
import com.pelrelin.app.database.FileDownloadDao;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** The manage list and the screens it opens: my shares, the cloud backup records, the cloud account. */
@RunWith(RobolectricTestRunner.class)
public class ManageTest {

	@Before
	public void signIn() throws Exception {
		// Runs before every test, so each one starts signed in, with the secondary handler then
		// set on the application instance.
		AppHost.signedInWithBox();
		// the main tab host's handler, which the manage pages tell about their title buttons
		MyApplication.getInstance().setSecondaryHandler(new android.os.Handler(android.os.Looper.getMainLooper()));
	}

	/**
	 * ListView only has child views for visible rows, indexed from the first visible one, so the
	 * adapter position is shifted by getFirstVisiblePosition. An off-screen position gives null.
	 * The short run first lets a pending layout place the rows.
	 */
	private static View row(ListView list, int position) {
		AppHost.run(200);
		return list.getChildAt(position - list.getFirstVisiblePosition());
	}

	/**
	 * The row's own view is passed with the position as both position and id, so the list's item
	 * click listener sees what a real tap would give; the run after lets the started screen or
	 * dialog appear.
	 */
	private static void click(ListView list, int position) {
		list.performItemClick(row(list, position), position, position);
		AppHost.run(300);
	}

	/** Opens the manage list and taps its row; returns the screen it started. */
	private static android.app.Activity openFromManage(int position) throws Exception {
		// setup() takes the activity through create, start and resume, so the list is filled
		// before the tap.
		Manage manage = Robolectric.buildActivity(Manage.class).setup().get();
		click((ListView) manage.findViewById(R.id.manage_list), position);
		// Builds the screen the tap started, so callers get a live activity and not just its
		// intent.
		return AppHost.followStartedActivity();
	}

	/**
	 * One unfinished download is saved before the list is built. Of the four rows, only the
	 * download row is expected to show its count badge; the upload row, with nothing saved, hides
	 * it.
	 */
	@Test
	public void manageListShowsPendingDownloadsAndOpensEachManager() throws Exception {
		DownloadTask unfinished = new DownloadTask();
		unfinished.url = "http://mr.relay.example/DownloadFile?filePath=/disk1/Photos/garden.jpg";
		unfinished.name = "garden.jpg";
		unfinished.state = 20;
		// Written before Manage is built, so the saved task is already in the download database
		// when the list first loads.
		new FileDownloadDao(AppHost.app()).initFile(unfinished);
		Manage manage = Robolectric.buildActivity(Manage.class).setup().get();
		ListView list = (ListView) manage.findViewById(R.id.manage_list);
		AppHost.run(600);
		String[] names = {manage.getString(R.string.mainlist_share), manage.getString(R.string.manage_list_upload),
				manage.getString(R.string.manage_list_down), manage.getString(R.string.mainlist_cloud_backup)};
		// Short class names in the same order as names; each tap must start exactly this screen in
		// com.pelrelin.app.
		String[] screens = {"Share", "UploadManageAcivity", "DownLoadManage", "CloudBackupManage"};
		// getNextStartedActivity takes the intent off the queue, so each pass checks only the
		// screen its own tap started.
		for (int i = 0; i < 4; i++) {
			assertEquals(names[i], ((TextView) row(list, i).findViewById(R.id.tv_manage_name)).getText().toString());
			click(list, i);
			assertEquals("com.pelrelin.app." + screens[i], shadowOf(AppHost.app()).getNextStartedActivity().getComponent().getClassName());
		}
		// Row 1 is uploads and row 2 downloads, per the order in names.
		assertEquals(View.GONE, row(list, 1).findViewById(R.id.upload_num).getVisibility());
		assertEquals(View.VISIBLE, row(list, 2).findViewById(R.id.upload_num).getVisibility());
	}

	@Test
	public void shareScreenListsOpensSendsAgainAndStops() throws Exception {
		HttpRequest.createShare(AppHost.app(), "/disk1/Documents");
		HttpRequest.createShare(AppHost.app(), "/disk1/Documents/notes.txt");
		// The count is read back from the box rather than assumed to be 2, so any share already
		// there is counted too.
		int shared = HttpRequest.getShares(AppHost.app()).size();
		Share share = (Share) openFromManage(0);
		AppHost.run(1500);
		ListView list = (ListView) share.findViewById(R.id.share_list);
		assertEquals(shared, list.getAdapter().getCount());
		// The list order comes from the box, so the folder's and the file's positions are found by
		// location in shareFiles.
		int folder = -1;
		int file = -1;
		for (int i = 0; i < shared; i++) {
			ShareFileItem item = (ShareFileItem) share.shareFiles.get(i);
			if (item.location.equals("/disk1/Documents")) folder = i;
			if (item.location.equals("/disk1/Documents/notes.txt")) file = i;
		}

		// the shared folder opens in the file list
		click(list, folder);
		// getBooleanExtra defaults to false here, so the check passes only when the share screen
		// puts dirIsShare in the intent itself.
		Intent open = shadowOf(AppHost.app()).getNextStartedActivity();
		assertEquals("com.pelrelin.app.FileList", open.getComponent().getClassName());
		assertEquals("/disk1/Documents", open.getStringExtra("path"));
		assertTrue(open.getBooleanExtra("dirIsShare", false));

		// the file's row: "share" sends a new link to the share chooser
		AppHost.textShareApp();
		View fileRow = row(list, file);
		assertEquals(View.GONE, fileRow.findViewById(R.id.files_edit_checkBox).getVisibility()); // no tick box on a share
		// The quick action button is pressed before the share button, in the order a user taps
		// them.
		fileRow.findViewById(R.id.filelist_quickaction_button).performClick();
		fileRow.findViewById(R.id.operate_share_button).performClick();
		AppHost.run(1500);
		// The link goes out wrapped in a chooser; the inner send intent is read from EXTRA_INTENT,
		// and its text must hold a /share/ path.
		Intent chooser = shadowOf(AppHost.app()).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		Intent link = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertTrue(link.getStringExtra(Intent.EXTRA_TEXT).contains("/share/"));

		// "cancel share", then OK: that share is gone from the screen and the box
		String id = ((ShareFileItem) share.shareFiles.get(file)).id;
		// The id is read first, while the file's item is still at that position; delete opens a
		// confirmation dialog, answered below.
		row(list, file).findViewById(R.id.operate_delete_button).performClick();
		AppHost.run(300);
		// A short run is needed before this so that the confirmation dialog is the latest one.
		AlertDialog confirm = (AlertDialog) ShadowAlertDialog.getLatestDialog();
		confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		AppHost.run(1500);
		// The share must be gone both from the screen (one row fewer) and from the box's own list,
		// checked by id.
		assertEquals(shared - 1, list.getAdapter().getCount());
		for (Object item : HttpRequest.getShares(AppHost.app())) {
			assertTrue(!((ShareFileItem) item).id.equals(id));
		}
	}

	/** The cloud account bound (the stand-in plays the user who confirmed the code) and records of these paths. */
	private static void cloudRecords(String... paths) throws Exception {
		// bind followed by getaccesstoken puts the account in the bound state that the record
		// calls use. Each path then gets its own cloudupload call, repeated paths included. With
		// no paths, it only binds the account again.
		HttpRequest.cloudBackupOperate(AppHost.app(), "bind", "{'name':'baidu'}");
		HttpRequest.cloudBackupOperate(AppHost.app(), "getaccesstoken", "{'name':'baidu'}");
		for (String path : paths) {
			HttpRequest.cloudBackupOperate(AppHost.app(), "cloudupload", "{'name':'baidu','path':['" + path + "']}");
		}
	}

	/**
	 * Asks the box for up to 10000 records from the start and counts the data array; this total is
	 * what the paged screen is checked against.
	 */
	private static int cloudRecordCount() throws Exception {
		return new org.json.JSONObject(HttpRequest.cloudBackupOperate(AppHost.app(), "getallcopyfilelists",
				"{'name':'baidu','start':0,'count':10000}")).getJSONArray("data").length();
	}

	/** A finger pulling the view down (dy > 0) or up (dy < 0) past the refresh threshold. */
	private static void pull(View view, int dy) {
		// The run lets layout give the view its size, which the start point is taken from.
		AppHost.run(200);
		long t = android.os.SystemClock.uptimeMillis();
		float x = view.getWidth() / 2f;
		// A downward pull starts 10 px below the top and an upward one 10 px above the bottom, so
		// the drag runs across the view as a finger would.
		float y = dy > 0 ? 10 : view.getHeight() - 10;
		view.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t, android.view.MotionEvent.ACTION_DOWN, x, y, 0));
		// Four moves of a quarter of dy each, 20 ms apart: for dy 400 the finger goes from y 10 to
		// 110, 210, 310 and 410, then lifts at 410 at 100 ms.
		for (int i = 1; i <= 4; i++) {
			view.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t + i * 20, android.view.MotionEvent.ACTION_MOVE, x, y + dy * i / 4f, 0));
		}
		view.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t + 100, android.view.MotionEvent.ACTION_UP, x, y + dy, 0));
		// The long run covers the reload the pull sets off from the box.
		AppHost.run(1500);
	}

	@Test
	public void cloudBackupRecordsPageBySubFolderAndPicture() throws Exception {
		// 27 copies of one file, then the Photos folder last, make 28 records. The first page of
		// 27 leaves one for the second page, and the newest record, shown first, is the folder.
		String[] paths = new String[28];
		java.util.Arrays.fill(paths, "/disk1/Documents/readme.txt");
		paths[27] = "/disk1/Photos";
		cloudRecords(paths);
		int total = cloudRecordCount();
		CloudBackupManage records = (CloudBackupManage) openFromManage(3);
		AppHost.run(1500);
		ListView list = (ListView) records.findViewById(R.id.cloud_backup_list);
		// One page of 27 records is shown, out of the whole total.
		assertEquals(27, list.getAdapter().getCount());

		// pulling up at the end loads the next page; pulling down at the top loads the first again
		list.setSelection(26);
		// Selecting row 26, the last of the page, puts the list at its end so an upward pull loads
		// more. The count is then two pages or the total, whichever is less: 28 records give
		// min(54, 28) = 28.
		pull(records.refreshView, -400);
		assertEquals(Math.min(54, total), list.getAdapter().getCount());
		list.setSelection(0);
		// Back at the top, a downward pull reloads from the start and drops the list back to one
		// page.
		pull(records.refreshView, 400);
		assertEquals(27, list.getAdapter().getCount());

		// the newest record, the folder Photos, opens in its own screen with the folder's content
		click(list, 0);
		// Tapping the folder record opens a second CloudBackupManage for that folder, titled with
		// the folder's name; its items are checked in the order shown.
		CloudBackupManage folder = (CloudBackupManage) AppHost.followStartedActivity();
		AppHost.run(1500);
		assertEquals("Photos", ((TextView) folder.findViewById(R.id.title_name)).getText().toString());
		java.util.List<String> names = new java.util.ArrayList<>();
		for (Object item : folder.items) names.add(((CloudFile) item).name);
		// The subfolder Trip comes first, then the two pictures, so position 1 is garden.jpg.
		assertEquals(java.util.Arrays.asList("Trip", "garden.jpg", "sunset.jpg"), names);

		// a picture in it opens the picture viewer
		click((ListView) folder.findViewById(R.id.cloud_backup_list), 1);
		// The tap on garden.jpg starts the picture viewer with the deliver_id checked below.
		Intent viewer = shadowOf(AppHost.app()).getNextStartedActivity();
		assertEquals("com.pelrelin.app.ImageDetailActivity", viewer.getComponent().getClassName());
		assertEquals("file_list_to_image", viewer.getStringExtra("deliver_id"));
	}

	@Test
	public void cloudOnlyPictureShownInTheViewerFromTheCloudStoreOverHttps() throws Exception {
		cloudRecords("/disk1/Photos");
		new com.pelrelin.app.util.BaiduTokenStore(AppHost.app()).saveToken(new org.json.JSONObject(
				HttpRequest.cloudBackupOperate(AppHost.app(), "getaccesstoken", "{'name':'baidu'}")).getString("access_token"));
		CloudBackupManage records = (CloudBackupManage) openFromManage(3);
		AppHost.run(1500);
		click((ListView) records.findViewById(R.id.cloud_backup_list), 0);
		CloudBackupManage folder = (CloudBackupManage) AppHost.followStartedActivity();
		AppHost.run(1500);
		// no reply marks a record as kept only in the cloud (sourceType 10): the test marks them, so the
		// viewer fetches the picture by its cloud path from the cloud store
		for (Object item : folder.items) ((CloudFile) item).sourceType = 10;
		click((ListView) folder.findViewById(R.id.cloud_backup_list), 1);
		ImageDetailActivity viewer = (ImageDetailActivity) AppHost.followStartedActivity();
		android.widget.ImageView page = (android.widget.ImageView) viewer.findViewById(R.id.imageView);
		// the page's placeholder gives way to the fetched picture
		AccountTests.waitFor(() -> page.getDrawable() instanceof android.graphics.drawable.BitmapDrawable
				&& ((android.graphics.drawable.BitmapDrawable) page.getDrawable()).getBitmap() != null);
		// the picture fetched from the cloud store is the one kept there, byte for byte, in the viewer's cache
		byte[] garden = java.nio.file.Files.readAllBytes(new java.io.File("target/stubs/cloud/apps/pelrelin/Photos/garden.jpg").toPath());
		// The cache file's name isn't known here, so every file in the viewer's http disk cache is
		// compared; one byte-for-byte match is enough.
		boolean cached = false;
		for (java.io.File f : com.pelrelin.app.gallery.fetch.CacheUtils.getDiskCacheDir(viewer, "http").listFiles()) {
			cached |= java.util.Arrays.equals(garden, java.nio.file.Files.readAllBytes(f.toPath()));
		}
		assertTrue(cached);
	}

	/**
	 * Searches the whole JSON text of the full record list for the id, not one field, so a record
	 * that is gone gives false.
	 */
	private static boolean onBox(String requestId) throws Exception {
		return new org.json.JSONObject(HttpRequest.cloudBackupOperate(AppHost.app(), "getallcopyfilelists",
				"{'name':'baidu','start':0,'count':10000}")).toString().contains(requestId);
	}

	/**
	 * Runs first so the dialog is shown, presses the given button of the newest dialog, then runs
	 * again for the work that button starts.
	 */
	private static void confirm(int button) {
		AppHost.run(200);
		((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(button).performClick();
		AppHost.run(1500);
	}

	/**
	 * The request id names a record on the box; it is read from the screen's items so the box can
	 * be checked for it after a delete.
	 */
	private static String id(CloudBackupManage records, int position) {
		return ((CloudFile) records.items.get(position)).requestId;
	}

	@Test
	public void cloudBackupRecordsBackedUpAgainDeletedAndTheUnboundPrompt() throws Exception {
		cloudRecords("/disk1/Documents/notes.txt", "/disk1/Documents/readme.txt", "/disk1/Photos/sunset.jpg",
				"/disk1/Photos/garden.jpg", "/disk1/Camera/cat.png");
		// Read from the box before the screen opens, as the base for the counts after each action.
		int before = cloudRecordCount();
		CloudBackupManage records = (CloudBackupManage) openFromManage(3);
		AppHost.run(1500);
		ListView list = (ListView) records.findViewById(R.id.cloud_backup_list);
		int shown = list.getAdapter().getCount();

		// one row: back up again, then delete it
		row(list, 0).findViewById(R.id.operation_again_cloud_backup_button).performClick();
		// Backing up one row again adds a record on the box, one more than before, and shows the
		// success toast.
		AppHost.run(1500);
		assertEquals(records.getString(R.string.cloud_backup_again_sucess_by_toast), ShadowToast.getTextOfLatestToast());
		assertEquals(before + 1, cloudRecordCount());
		// The row's id is taken before the delete; after the confirmed delete the record is gone
		// from both the list and the box.
		String first = id(records, 0);
		row(list, 0).findViewById(R.id.operation_delete_button).performClick();
		confirm(DialogInterface.BUTTON_POSITIVE);
		assertEquals(shown - 1, list.getAdapter().getCount());
		assertTrue(!onBox(first));

		// selected rows: back up again, then delete
		String[] picked = {id(records, 0), id(records, 1)};
		// picked holds rows 0 and 1, read before both passes because the second pass deletes those
		// same rows. Pass 0 backs the two ticked rows up again. Pass 1 ticks them again and
		// deletes them, which asks for confirmation first. Each pass enters edit mode anew before
		// ticking.
		for (int pass = 0; pass < 2; pass++) {
			records.findViewById(R.id.title_edit).performClick();
			AppHost.run(200);
			row(list, 0).findViewById(R.id.cloud_files_edit_checkBox).performClick();
			row(list, 1).findViewById(R.id.cloud_files_edit_checkBox).performClick();
			records.findViewById(pass == 0 ? R.id.backup_again_all_view : R.id.delete_all_view).performClick();
			if (pass == 1) confirm(DialogInterface.BUTTON_POSITIVE);
			AppHost.run(1500);
		}
		assertEquals(shown - 3, list.getAdapter().getCount());
		assertTrue(!onBox(picked[0]) && !onBox(picked[1]));
		// Starting from before: plus one single back-up and two selected back-ups, minus one
		// single delete and two selected deletes, so before + 1 + 2 - 3 = before.
		assertEquals(before + 1 + 2 - 3, cloudRecordCount());

		// the cloud account unbound: backing up asks to bind it and leads to the account screen
		HttpRequest.cloudBackupOperate(AppHost.app(), "unbind", "{'name':'baidu'}");
		// With the account unbound on the box, backing up again brings up the prompt to bind
		// instead.
		row(list, 0).findViewById(R.id.operation_again_cloud_backup_button).performClick();
		AppHost.run(1500);
		assertEquals(records.getString(R.string.cloud_account_not_bind_dialog_msg), AccountTests.dialogMessage());
		confirm(DialogInterface.BUTTON_NEUTRAL);
		// The neutral button of that prompt is the one that starts CloudAccountManager.
		assertEquals(CloudAccountManager.class.getName(), shadowOf(AppHost.app()).getNextStartedActivity().getComponent().getClassName());

		// bound again: all the rows shown are selected and deleted
		cloudRecords();
		// The account is bound again just before this. Select all ticks every row shown, and the
		// confirmed delete empties the list, so the empty view shows.
		records.findViewById(R.id.title_edit).performClick();
		records.findViewById(R.id.select_all_view).performClick();
		records.findViewById(R.id.delete_all_view).performClick();
		confirm(DialogInterface.BUTTON_POSITIVE);
		assertEquals(0, list.getAdapter().getCount());
		assertEquals(View.VISIBLE, records.findViewById(R.id.cloud_no_resources).getVisibility());
	}

	/** A record whose file has left the box since: backing it up again fails, and the toast says so. */
	@Test
	public void aRecordWhoseFileIsGoneIsNotReportedBackedUpAgain() throws Exception {
		// The file exists while its record is made and is deleted right after, so the record
		// points at a path no longer on the box.
		java.io.File gone = new java.io.File("target/stubs/box/disk1/Documents/gone.txt");
		java.nio.file.Files.write(gone.toPath(), "soon gone".getBytes());
		cloudRecords("/disk1/Documents/gone.txt");
		gone.delete();
		int before = cloudRecordCount();
		CloudBackupManage records = (CloudBackupManage) openFromManage(3);
		AppHost.run(1500);
		ListView list = (ListView) records.findViewById(R.id.cloud_backup_list);
		assertEquals("/disk1/Documents/gone.txt", ((CloudFile) records.items.get(0)).localPath);
		row(list, 0).findViewById(R.id.operation_again_cloud_backup_button).performClick();
		AppHost.run(1500);
		// The partial-success text formatted with 0 and 1 is expected, not the full-success toast.
		assertEquals(String.format(records.getString(R.string.cloud_backup_again_partial_sucess_by_toast), 0, 1),
				ShadowToast.getTextOfLatestToast());
		// The failed back-up adds no record on the box.
		assertEquals(before, cloudRecordCount());
	}

	/** A pending record selected, then select mode left: a later selection of a finished record can be backed up again. */
	@Test
	public void leavingSelectModeForgetsTheSelectedPendingRecord() throws Exception {
		cloudRecords("/disk1/Documents/notes.txt", "/disk1/Documents/readme.txt");
		CloudBackupManage records = (CloudBackupManage) openFromManage(3);
		AppHost.run(1500);
		ListView list = (ListView) records.findViewById(R.id.cloud_backup_list);
		// the stand-in's records are all done; the test marks the newest one as still pending on the box
		((CloudFile) records.items.get(0)).status = 2;
		records.findViewById(R.id.title_edit).performClick();
		AppHost.run(200);
		row(list, 0).findViewById(R.id.cloud_files_edit_checkBox).performClick();
		// With the pending record ticked, the back-up-again button is disabled.
		assertTrue(!records.backupAgainAllButton.isEnabled());
		// Leaving select mode must clear that tick; otherwise the disabled state would carry over
		// to the next selection.
		records.findViewById(R.id.title_cancel_button).performClick();

		records.findViewById(R.id.title_edit).performClick();
		AppHost.run(200);
		// Only the finished record is ticked now, so the button must be enabled.
		row(list, 1).findViewById(R.id.cloud_files_edit_checkBox).performClick();
		assertTrue(records.backupAgainAllButton.isEnabled());
	}

	@Test
	public void cloudAccountBoundThroughTheBoxPageAndUnbound() throws Exception {
		// The test starts unbound on the box and with no token stored on the phone.
		HttpRequest.cloudBackupOperate(AppHost.app(), "unbind", "{'name':'baidu'}");
		com.pelrelin.app.util.BaiduTokenStore tokens = new com.pelrelin.app.util.BaiduTokenStore(AppHost.app());
		tokens.clear();
		CloudAccountManager manager = Robolectric.buildActivity(CloudAccountManager.class,
				new Intent(AppHost.app(), CloudAccountManager.class)).setup().get();
		// Waits until loading ends before reading the account text.
		AccountTests.waitFor(() -> manager.loadingProgress.getVisibility() == View.GONE);
		assertEquals(manager.getString(R.string.cloud_account_not_bind), manager.baiduAccountText.getText().toString());

		// "bind": the box gives a code and a page; the code can be copied
		manager.bindLayout.performClick();
		// Started for a result, so the bind screen's result is later handed back to the manager
		// with receiveResult.
		org.robolectric.shadows.ShadowActivity.IntentForResult toBind = shadowOf(manager).getNextStartedActivityForResult();
		CloudAccountBind bind = Robolectric.buildActivity(CloudAccountBind.class, toBind.intent).setup().get();
		// Waits for pending before reading the code from the screen.
		AccountTests.waitFor(() -> bind.pending);
		String code = bind.authCodeView.getText().toString();
		bind.copyCodeButton.performClick();
		android.content.ClipboardManager clipboard = (android.content.ClipboardManager) AppHost.app().getSystemService("clipboard");
		assertEquals(code, clipboard.getText().toString());

		// the page opens in the WebView; Robolectric's WebView runs no script, so the test calls the JS
		// bridge the way the page's script does, with the page's first <h3>
		bind.findViewById(R.id.button_cloud_account_auth_start).performClick();
		org.robolectric.shadows.ShadowActivity.IntentForResult toAuth = shadowOf(bind).getNextStartedActivityForResult();
		// The verification page's address carries the code just shown.
		assertTrue(toAuth.intent.getStringExtra("verification_url").contains(code));
		CloudAccountAuth auth = Robolectric.buildActivity(CloudAccountAuth.class, toAuth.intent).setup().get();
		android.webkit.WebView page = (android.webkit.WebView) auth.findViewById(R.id.web_view_cloud_account_auth);
		assertEquals(toAuth.intent.getStringExtra("verification_url"), shadowOf(page).getLastLoadedUrl());
		// The bridge is looked up under the name handler, as the page's script uses it.
		Object bridge = shadowOf(page).getJavascriptInterface("handler");
		java.lang.reflect.Method show = bridge.getClass().getMethod("show", String.class);
		// setAccessible lets the reflective call go through even when the bridge's class is not
		// public.
		show.setAccessible(true);
		show.invoke(bridge, auth.getString(R.string.cloud_account_auth_success));
		// Back ends the auth screen. Robolectric does not pass results between activities built on
		// their own, so its result is handed to the bind screen by hand.
		auth.onBackPressed();
		shadowOf(bind).receiveResult(toAuth.intent, shadowOf(auth).getResultCode(), shadowOf(auth).getResultIntent());

		// checking the token: the box now holds one, stored on the phone
		bind.authCheckStateView.performClick();
		// Checking asks the box for the token and stores it on the phone; the wait ends once
		// authChecked is set.
		AccountTests.waitFor(() -> bind.authChecked);
		assertEquals(bind.getString(R.string.cloud_account_auth_state_has_complete), bind.authCheckStateView.getText().toString());
		assertTrue(!tokens.getAccessToken().isEmpty());
		bind.authEndButton.performClick();
		assertTrue(bind.isFinishing());
		// The bind screen's result goes back to the manager, which reloads and shows the bound
		// user name.
		shadowOf(manager).receiveResult(toBind.intent, shadowOf(bind).getResultCode(), shadowOf(bind).getResultIntent());
		AccountTests.waitFor(() -> manager.loadingProgress.getVisibility() == View.GONE);
		assertEquals("cloud_user", manager.baiduAccountText.getText().toString());

		// "unbind", confirmed
		manager.bindLayout.performClick();
		// Tapping the same layout while bound asks to unbind; the neutral button confirms.
		confirm(DialogInterface.BUTTON_NEUTRAL);
		AccountTests.waitFor(() -> manager.loadingProgress.getVisibility() == View.GONE);
		assertEquals(manager.getString(R.string.cloud_account_unBind_success), ShadowToast.getTextOfLatestToast());
		assertEquals(manager.getString(R.string.cloud_account_not_bind), manager.baiduAccountText.getText().toString());
		// Unbinding clears the phone's token to an empty string.
		assertEquals("", tokens.getAccessToken());
	}
}
