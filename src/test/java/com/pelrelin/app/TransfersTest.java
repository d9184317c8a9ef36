/*
 * Exercises the download queue, the download list in normal and offline use, the upload queue and
 * the upload list, all against the stub box whose files sit under target/stubs/box. Before each
 * test the box account is signed in, the card is mounted, MyApplication gets a main-looper
 * handler, and the queue and database singletons are dropped. After each test the singletons are
 * dropped again and the uploaded file is deleted. storedDownload writes a task row and its partial
 * file straight to the database and the card, so the list tests start from a known stored state
 * without running a download. The assertions use download state 40 for finished and 30 for paused,
 * and upload status 4 for done and 3 for failed.
 */
package com.pelrelin.app;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.content.DialogInterface;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.pelrelin.account.AccountTests;
import com.pelrelin.app.base.DownloadTask;
import com.pelrelin.app.connection.HttpRequest;
import com.pelrelin.app.connection.PenetrateManager;
import com.pelrelin.app.database.FileDownloadDao;
import com.pelrelin.app.database.ManageDatabase;
import com.pelrelin.app.download.DownloadQueueManager;
import com.pelrelin.app.upload.UploadManager;
import com.pelrelin.app.upload.UploadRequest;

import java.io.File;
import java.net.URLEncoder;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

/** The download queue and its lists, the upload queue and its list, against the stand-in box. */
@RunWith(RobolectricTestRunner.class)
public class TransfersTest {

	/**
	 * The same box path names the file on the box and, under target/stubs/box, the file the stub
	 * serves. That gives the tests the expected bytes.
	 */
	private static final String BOX_FILE = "/disk1/Documents/notes.txt";

	@Before
	public void signedIn() throws Exception {
		AppHost.signedInWithBox();
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		// the tab host's handler, which the transfer screens report their counts to
		MyApplication.getInstance().setSecondaryHandler(new Handler(Looper.getMainLooper()));
		// each test starts with an empty queue on this test's database
		DownloadQueueManager.release();
		// Dropped after the queue is released, so the next getInstance opens the database again
		// for the account signed in above.
		ManageDatabase.clearInstance();
	}

	/** Leaves no queue behind for the tests that follow in this JVM, nor the uploaded file on the box. */
	@After
	public void emptyQueues() {
		DownloadQueueManager.release();
		UploadManager.release();
		ManageDatabase.clearInstance();
		// The upload test writes this file into the stub box's disk. Removing it keeps it out of
		// later runs and other tests' listings.
		new File("target/stubs/box/disk1/Documents/up.txt").delete();
	}

	@Test
	public void downloadQueuedLandsOnTheCard() throws Exception {
		File source = new File("target/stubs/box" + BOX_FILE);
		// The source file's length is passed as the expected size. true means the download was
		// accepted into the queue, and AppHost.run(5000) then lets it finish.
		assertTrue(HttpRequest.downloadToLocal(AppHost.app(), BOX_FILE, BOX_FILE, source.length()));
		AppHost.run(5000);

		// Downloads land under pelreLin/download on the external storage, keeping the name from
		// the box path.
		File local = new File(Environment.getExternalStorageDirectory() + "/pelreLin/download/notes.txt");
		assertArrayEquals(Files.readAllBytes(source.toPath()), Files.readAllBytes(local.toPath()));
		DownloadTask task = (DownloadTask) DownloadQueueManager.getInstance(AppHost.app()).getTaskList().get(0);
		// 40 is the finished state; the offline list shows rows in this same state.
		assertEquals(40, task.state);
	}

	/** A download broken off at byte 5 (as a stop leaves it) is listed paused, resumed from there (not while the box restarts), then opened. */
	@Test
	public void pausedDownloadResumesFromItsStoredPositionAndOpens() throws Exception {
		byte[] box = Files.readAllBytes(new File("target/stubs/box" + BOX_FILE).toPath());
		// A paused row (state 30) with "XXXXX" already on the card and a stored position of 5. If
		// the download restarted from 0, the Xs would be overwritten.
		DownloadTask stopped = storedDownload(HttpRequest.baseUrl, "notes.txt", box.length, 30, "XXXXX".getBytes());

		DownLoadManage list = Robolectric.buildActivity(DownLoadManage.class).setup().get();
		ListView rows = (ListView) list.findViewById(R.id.download_manage_list);
		AccountTests.waitFor(() -> rows.getChildCount() == 1);
		View row = rows.getChildAt(0);
		// A paused row shows the resume text where the size would be.
		assertEquals(list.getString(R.string.download_resume), ((TextView) row.findViewById(R.id.filelist_size)).getText().toString());
		PenetrateManager.getInstance().reset(); // through the relay, which answers for the box
		HttpRequest.restartBox2(AppHost.app()); // resumed while the box restarts: the download error dialog
		row.findViewById(R.id.operate_download_button).performClick();
		AccountTests.waitFor(() -> shadowOf(list).peekNextStartedActivity() != null);
		assertEquals(DownloadErrDialogActivity.class.getName(), shadowOf(list).getNextStartedActivity().getComponent().getClassName());
		AppHost.run(2000); // back again
		rows.getChildAt(0).findViewById(R.id.operate_download_button).performClick();
		// The second click resumes for real; the test waits until the row's task reaches the
		// finished state 40.
		AccountTests.waitFor(() -> ((DownloadTask) list.taskItems.get(0)).state == 40);

		byte[] local = Files.readAllBytes(new File(stopped.path).toPath());
		// Worked example: if the box file were "hello world", the card would hold "XXXXX world".
		// Only the bytes from index 5 on are fetched.
		assertEquals("XXXXX" + new String(box, 5, box.length - 5), new String(local));
		// A click on a finished row opens it with ACTION_VIEW on the local file's path.
		rows.performItemClick(rows.getChildAt(0), 0, 0);
		Intent open = shadowOf(list).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, open.getAction());
		assertEquals(stopped.path, open.getData().getPath());
	}

	/** Offline use lists this account's finished downloads only; deleting one there removes its file. */
	@Test
	public void offlineListShowsThisAccountsDownloadsAndDeletes() throws Exception {
		DownloadTask mine = storedDownload(HttpRequest.baseUrl, "mine.txt", 3, 40, "abc".getBytes());
		// Both rows are finished (state 40) and differ only in the relay base of their URL. The
		// offline list must keep the row built on this account's HttpRequest.baseUrl.
		storedDownload("http://mr.cloudrelay.example/webMessageRelayService/box.someoneelse/", "theirs.txt", 3, 40, "xyz".getBytes());

		// The "offlieUse" extra is the key DownLoadManage reads to switch to the offline listing.
		Intent offline = new Intent(AppHost.app(), DownLoadManage.class).putExtra("offlieUse", true);
		DownLoadManage list = Robolectric.buildActivity(DownLoadManage.class, offline).setup().get();
		ListView rows = (ListView) list.findViewById(R.id.download_manage_list);
		AccountTests.waitFor(() -> rows.getChildCount() > 0);
		assertEquals(1, rows.getAdapter().getCount());
		assertEquals("mine.txt", ((TextView) rows.getChildAt(0).findViewById(R.id.filelist_name)).getText().toString());

		rows.getChildAt(0).findViewById(R.id.operate_delete_button).performClick();
		// The delete asks for confirmation first; the file is removed only after the positive
		// button.
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		AppHost.run(500);
		assertFalse(new File(mine.path).exists());
		assertEquals(list.getString(R.string.no_stored_files), ((TextView) list.findViewById(R.id.main_text)).getText().toString());
	}

	/** A download row as the queue keeps it in the account's database, with the part already on the card. */
	private static DownloadTask storedDownload(String base, String name, long size, int state, byte[] written) throws Exception {
		DownloadTask t = new DownloadTask();
		t.url = base + "DownloadFile?filePath=" + URLEncoder.encode("/disk1/Documents/" + name, "UTF-8");
		t.serverPath = "/disk1/Documents/" + name;
		t.path = Environment.getExternalStorageDirectory() + "/pelreLin/download/" + name;
		t.name = name;
		t.size = size;
		t.state = state;
		t.date = System.currentTimeMillis();
		FileDownloadDao dao = new FileDownloadDao(AppHost.app());
		dao.initFile(t);
		Map<Integer, Long> positions = new HashMap<>();
		positions.put(1, (long) written.length);
		dao.initData(t.url, positions);
		// The download folder may not exist yet on a fresh card, so it is created before the
		// partial file is written.
		new File(t.path).getParentFile().mkdirs();
		Files.write(new File(t.path).toPath(), written);
		return t;
	}

	@Test
	public void uploadReachesTheBoxAndFailuresStayListed() throws Exception {
		File local = new File(Environment.getExternalStorageDirectory(), "up.txt");
		Files.write(local.toPath(), "hello upload".getBytes());
		// The arguments give the name, the target path on the box, the local file, the box folder
		// and the folder's display path.
		UploadRequest request = new UploadRequest(AppHost.app(), "up.txt", "/disk1/Documents/up.txt",
				local.getPath(), "/disk1/Documents", "My disk/Documents");
		UploadManager.getInstance(AppHost.app()).add(request);
		AppHost.run(4000);
		// Status 4 after a good upload, checked against the file the stub box wrote.
		assertEquals(4, request.status);
		assertEquals("hello upload", new String(Files.readAllBytes(new File("target/stubs/box/disk1/Documents/up.txt").toPath())));

		UploadRequest missing = new UploadRequest(AppHost.app(), "gone.txt", "/disk1/Documents/gone.txt",
				"/nonexistent/gone.txt", "/disk1/Documents", "My disk/Documents");
		UploadManager.getInstance(AppHost.app()).add(missing);
		AppHost.run(3000);
		// The local file does not exist, so this upload ends in status 3. It stays in the queue
		// and shows the paused text in the list.
		assertEquals(3, missing.status);
		UploadManageAcivity uploads = Robolectric.buildActivity(UploadManageAcivity.class).setup().get();
		// The upload list is built inside listContainer, so the test waits for its one child, then
		// for the row inside it.
		AccountTests.waitFor(() -> uploads.listContainer.getChildCount() == 1);
		ListView rows = (ListView) uploads.listContainer.getChildAt(0).findViewById(R.id.uploadlist);
		AccountTests.waitFor(() -> rows.getChildCount() == 1);
		assertEquals(uploads.getString(R.string.upload_state_pause),
				((TextView) rows.getChildAt(0).findViewById(R.id.uploadlist_status)).getText().toString());

		// the row's cancel, then OK: the task leaves the queue and the list shows its empty view
		rows.getChildAt(0).findViewById(R.id.operate_delete_button).performClick();
		AppHost.run(300);
		// In this dialog, OK is the neutral button.
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEUTRAL).performClick();
		AppHost.run(300);
		assertEquals(0, UploadManager.getInstance(AppHost.app()).size());
		assertEquals(View.VISIBLE, uploads.noResourcesView.getVisibility());
	}

	/** Taking the card out stops the running download; it stays listed as paused. */
	@Test
	public void cardRemovedStopsTheDownload() throws Exception {
		File source = new File("target/stubs/box" + BOX_FILE);
		HttpRequest.downloadToLocal(AppHost.app(), BOX_FILE, BOX_FILE, source.length());
		DownloadQueueManager queue = DownloadQueueManager.getInstance(AppHost.app());
		// Exactly one download runs right after queueing, so the reflection below takes the only
		// value in runningTasks.
		assertEquals(1, queue.getRunningCount());
		// the card goes once the download's threads are running
		Object running = ((Map<?, ?>) ReflectionHelpers.getField(queue, "runningTasks")).values().iterator().next();
		// The strings "runningTasks", "engine" and "threads" must match the private field names.
		// Renaming them breaks this wait with a failure to find the field.
		AccountTests.waitFor(() -> ReflectionHelpers.getField(ReflectionHelpers.getField(running, "engine"), "threads") != null);

		// The state is set to removed before the broadcast, so the receiver reads the card as gone
		// when it runs.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_REMOVED);
		// Robolectric registers manifest receivers by action alone, so the system's file: data is left off
		AppHost.app().sendBroadcast(new Intent(Intent.ACTION_MEDIA_REMOVED));
		// Runs the receiver and the toast it posts, both queued on the main looper, before the
		// asserts.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(0, queue.getRunningCount());
		// The stopped task drops back to state 30, the same state the list shows as paused.
		assertEquals(30, ((DownloadTask) queue.getTaskList().get(0)).state);
		assertEquals(AppHost.app().getString(R.string.file_download_usb), ShadowToast.getTextOfLatestToast());
	}
}
