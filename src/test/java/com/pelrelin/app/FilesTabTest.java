package com.pelrelin.app;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Environment;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowStatFs;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class FilesTabTest {

	@Before
	public void signedInWithStorage() throws Exception {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 1000000, 900000, 900000);
	}

	/** The Files screen as the tab group starts it (its LocalActivityManager can't start a child here: a plain parent stands in). */
	static Files openFiles() {
		Robolectric.buildActivity(MainTabHost.class).setup();
		Activity parent = Robolectric.buildActivity(Activity.class).setup().get();
		ActivityController<Files> c = Robolectric.buildActivity(Files.class, new Intent(parent, Files.class));
		shadowOf(c.get()).setParent(parent);
		Files files = c.setup().get();
		AppHost.run(3000);
		return files;
	}

	/** FileList as Files starts it (parentName, path), inside the tab group. */
	static FileList openFolder(String parentName, String path) {
		Activity parent = Robolectric.buildActivity(Activity.class).setup().get();
		Intent intent = new Intent();
		intent.putExtra("parentName", parentName);
		intent.putExtra("path", path);
		intent.setClassName("com.pelrelin.app", "com.pelrelin.app.FileList");
		ActivityController<FileList> c = Robolectric.buildActivity(FileList.class, intent);
		shadowOf(c.get()).setParent(parent);
		FileList list = c.setup().get();
		AppHost.run(3000);
		return list;
	}

	/** The next started activity built as the tab group's child, as openFolder does. */
	static FileList followFolder() {
		Intent next = shadowOf(AppHost.app()).getNextStartedActivity();
		assertEquals("com.pelrelin.app.FileList", next.getComponent().getClassName());
		return openFolder(next.getStringExtra("parentName"), next.getStringExtra("path"));
	}

	static List<String> names(FileList list) {
		List<String> names = new ArrayList<>();
		for (int i = 0; i < list.getListView().getCount(); i++) {
			names.add(((FileEntry) list.getListView().getItemAtPosition(i)).name);
		}
		return names;
	}

	static void click(FileList list, String name) {
		int row = names(list).indexOf(name);
		assertTrue(name, row >= 0);
		shadowOf(list.getListView()).performItemClick(row);
		AppHost.run(2000);
	}

	@Test
	public void diskListShowsSpaceAndOpensTheOnlyDisk() throws Exception {
		Files files = openFiles();
		ListView disks = (ListView) files.findViewById(R.id.disk_listview);
		assertEquals(1, disks.getAdapter().getCount());
		View row = disks.getChildAt(0);
		assertEquals("/disk1", ((TextView) row.findViewById(R.id.disk_itemview_name)).getText().toString());
		assertTrue(((TextView) row.findViewById(R.id.disk_itemview_size)).getText().toString().endsWith("free of 4 GB"));
		Intent next = shadowOf(AppHost.app()).getNextStartedActivity();
		assertEquals("disk1", next.getStringExtra("parentName"));
		assertEquals("/disk1", next.getStringExtra("path"));
	}

	@Test
	public void browseIntoFoldersAndOpenAFile() throws Exception {
		FileList disk = openFolder("disk1", "/disk1");
		assertEquals(Arrays.asList("Camera", "Documents", "Photos"), names(disk));
		click(disk, "Documents");
		FileList documents = followFolder();
		assertEquals("Documents", ((TextView) documents.findViewById(R.id.title_name)).getText().toString());
		assertEquals(Arrays.asList("notes.txt", "readme.txt", "shopping-list.txt"), names(documents));

		click(documents, "readme.txt");
		Intent view = shadowOf(AppHost.app()).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, view.getAction());
		File local = new File(view.getData().getPath());
		assertArrayEquals(java.nio.file.Files.readAllBytes(new File("target/stubs/box/disk1/Documents/readme.txt").toPath()), java.nio.file.Files.readAllBytes(local.toPath()));

		documents.findViewById(R.id.title_return_view).performClick();
		assertTrue(documents.isFinishing());
	}

	@Test
	public void exploreList() throws Exception {
		Robolectric.buildActivity(MainTabHost.class).setup();
		FileList list = openFolder("disk1", "/disk1");
		ListView lv = list.getListView();
		System.out.println("ROWS " + lv.getCount());
		for (int i = 0; i < lv.getCount(); i++) System.out.println("ROW " + ((FileEntry) list.fileList.get(i)).name);
		AppHost.savePicture(list.getWindow().getDecorView(), new File("target/screens/filelist-1.png"));
	}

	@Test
	public void explore() throws Exception {
		Files files = openFiles();
		ListView list = (ListView) files.findViewById(R.id.disk_listview);
		System.out.println("ROWS " + (list.getAdapter() == null ? -1 : list.getAdapter().getCount()));
		AppHost.savePicture(files.getWindow().getDecorView(), new File("target/screens/files-1.png"));
		Intent next = shadowOf(AppHost.app()).getNextStartedActivity();
		System.out.println("NEXT " + next + " " + (next == null ? "" : next.getExtras()));
	}
}
