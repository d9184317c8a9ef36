package com.pelrelin.app;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.widget.ListView;

import com.pelrelin.app.base.DownloadTask;
import com.pelrelin.app.connection.HttpRequest;
import com.pelrelin.app.download.DownloadManager2;
import com.pelrelin.app.upload.UploadManager2;
import com.pelrelin.app.upload.UploadRequest;

import java.io.File;
import java.nio.file.Files;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowEnvironment;

/** Issue 10: the download queue and its lists, the upload queue and its list, against the stand-in box. */
@RunWith(RobolectricTestRunner.class)
public class TransfersTest {

	private static final String BOX_FILE = "/disk1/Documents/notes.txt";

	@Before
	public void signedIn() throws Exception {
		AppHost.signedInWithBox();
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		// the tab host's handler, which the transfer screens report their counts to
		MyApplication.getInstance().setSecondaryHandler(new Handler(Looper.getMainLooper()));
	}

	@Test
	public void downloadShowsInListsAndOffline() throws Exception {
		File source = new File("target/stubs/box" + BOX_FILE);
		assertTrue(HttpRequest.downloadToLocal(AppHost.app(), BOX_FILE, BOX_FILE, source.length()));
		AppHost.run(5000);

		File local = new File(Environment.getExternalStorageDirectory() + "/pelreLin/download/notes.txt");
		assertArrayEquals(Files.readAllBytes(source.toPath()), Files.readAllBytes(local.toPath()));
		DownloadTask task = (DownloadTask) DownloadManager2.getInstance(AppHost.app()).getTaskList().get(0);
		assertEquals(40, task.state);

		DownLoadManage list = Robolectric.buildActivity(DownLoadManage.class).setup().get();
		AppHost.run(1500);
		assertEquals(1, ((ListView) list.findViewById(R.id.download_manage_list)).getAdapter().getCount());

		Intent offline = new Intent(AppHost.app(), DownLoadManage.class).putExtra("offlieUse", true);
		DownLoadManage offlineList = Robolectric.buildActivity(DownLoadManage.class, offline).setup().get();
		AppHost.run(1500);
		assertEquals(1, offlineList.taskItems.size());
	}

	@Test
	public void uploadReachesTheBoxAndFailuresStayListed() throws Exception {
		File local = new File(Environment.getExternalStorageDirectory(), "up.txt");
		Files.write(local.toPath(), "hello upload".getBytes());
		UploadRequest request = new UploadRequest(AppHost.app(), "up.txt", "/disk1/Documents/up.txt",
				local.getPath(), "/disk1/Documents", "My disk/Documents");
		UploadManager2.getInstance(AppHost.app()).add(request);
		AppHost.run(4000);
		assertEquals(4, request.status);
		assertEquals("hello upload", new String(Files.readAllBytes(new File("target/stubs/box/disk1/Documents/up.txt").toPath())));

		UploadRequest missing = new UploadRequest(AppHost.app(), "gone.txt", "/disk1/Documents/gone.txt",
				"/nonexistent/gone.txt", "/disk1/Documents", "My disk/Documents");
		UploadManager2.getInstance(AppHost.app()).add(missing);
		AppHost.run(3000);
		assertEquals(3, missing.status);
		UploadManageAcivity uploads = Robolectric.buildActivity(UploadManageAcivity.class).setup().get();
		AppHost.run(2000);
		assertEquals(1, uploads.listContainer.getChildCount());
	}
}
