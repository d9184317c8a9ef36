package com.pelrelin.app.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.file.Files;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import share.system.FileSizeFormatter;
import share.zip.ZipExtractor;

@RunWith(RobolectricTestRunner.class)
public class SharedRulesTest {

	@Test
	public void boxNameMustBeNonEmptyAndAtMost32Bytes() {
		assertEquals(1, NameLengthChecker.check("   "));
		assertEquals(0, NameLengthChecker.check("abcdefghijabcdefghijabcdefghijab"));
		assertEquals(2, NameLengthChecker.check("abcdefghijabcdefghijabcdefghijabc"));
		// 11 CJK characters are 33 bytes in UTF-8
		assertEquals(2, NameLengthChecker.check("\u76d2\u76d2\u76d2\u76d2\u76d2\u76d2\u76d2\u76d2\u76d2\u76d2\u76d2"));
	}

	@Test
	public void sizesReadInTheLargestFittingUnit() {
		assertEquals("0 B", FileSizeFormatter.format(0));
		assertEquals("1.5 KB", FileSizeFormatter.format(1536));
		assertEquals("2 MB", FileSizeFormatter.format(2 * 1024 * 1024));
	}

	@Test
	public void fileNamesComeFromTheLastSegmentAndCacheNamesKeepTheExtension() {
		assertEquals("b.jpg", NetworkUtils.getFileName("/a/b.jpg"));
		String cached = NetworkUtils.getCacheFileName("/a/b.jpg");
		assertTrue(cached.endsWith(".jpg"));
		assertFalse(cached.equals(NetworkUtils.getCacheFileName("/c/b.jpg")));
		assertTrue(NetworkUtils.isImage("/a/B.JPG"));
		assertFalse(NetworkUtils.isImage("mp4"));
	}

	@Test
	public void cloudParamsJoinTheQuotedKeysAndValues() {
		Map<String, String> params = new LinkedHashMap<String, String>();
		params.put("'name'", "'baidu'");
		params.put("'start'", "0");
		assertEquals("{'name':'baidu','start':0}", NetworkUtils.buildParams(params));
	}

	@Test
	public void zipEntriesStayInsideTheTargetFolder() throws IOException {
		File dir = Files.createTempDirectory("zip").toFile();
		File good = new File(dir, "good.zip");
		writeZip(good, "thumbs/a.jpg");
		ZipExtractor.unzip(good, new File(dir, "out").getPath());
		assertTrue(new File(dir, "out/thumbs/a.jpg").exists());

		File bad = new File(dir, "bad.zip");
		writeZip(bad, "../evil.txt");
		try {
			ZipExtractor.unzip(bad, new File(dir, "out2").getPath());
			fail("an entry outside the folder was extracted");
		} catch (IOException expected) {
			assertFalse(new File(dir, "evil.txt").exists());
		}
	}

	private static void writeZip(File file, String entry) throws IOException {
		ZipOutputStream out = new ZipOutputStream(new FileOutputStream(file));
		out.putNextEntry(new ZipEntry(entry));
		out.write(new byte[] { 1, 2, 3 });
		out.closeEntry();
		out.close();
	}
}
