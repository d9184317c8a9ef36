/*
 * Checks that FileListCache keeps listings per folder. After a listing is saved and an entry in
 * another folder is added, reading the first folder gives only its two entries with their fields
 * intact. removeItem then deletes by path: an entry built anew with the same values removes the
 * stored one.
 */
package com.pelrelin.app.database;

import static org.junit.Assert.assertEquals;

import com.pelrelin.app.FileEntry;

import java.util.ArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class FileListCacheTest {

	private static FileEntry entry(String dir, String name, long modifyTime) {
		FileEntry entry = new FileEntry();
		entry.dir = dir;
		entry.name = name;
		entry.path = dir + "/" + name;
		entry.type = "file";
		entry.ext = "txt";
		entry.size = 12;
		entry.modifyTime = modifyTime;
		return entry;
	}

	@Test
	public void folderListingSurvivesTheDatabaseAndDeletesByPath() {
		FileListCache cache = new FileListCache(RuntimeEnvironment.getApplication());
		ArrayList files = new ArrayList();
		files.add(entry("/disk1/docs", "a.txt", 1500L));
		files.add(entry("/disk1/docs", "b.txt", 1600L));
		cache.saveFileList(files, "/disk1/docs");
		cache.addFile(entry("/disk1/other", "c.txt", 1700L));

		ArrayList read = cache.getFileList("/disk1/docs");
		assertEquals(2, read.size());
		FileEntry first = (FileEntry) read.get(0);
		assertEquals("/disk1/docs", first.dir);
		assertEquals(12, first.size);
		// The sum 1500 + 1600 = 3100 checks both times without depending on the order the rows
		// come back in.
		long times = ((FileEntry) read.get(0)).modifyTime + ((FileEntry) read.get(1)).modifyTime;
		assertEquals(3100L, times);

		// A new object, not the one saved, so removal must match on stored values rather than
		// identity.
		cache.removeItem(entry("/disk1/docs", "a.txt", 1500L));
		read = cache.getFileList("/disk1/docs");
		assertEquals(1, read.size());
		assertEquals("/disk1/docs/b.txt", ((FileEntry) read.get(0)).path);
	}
}
