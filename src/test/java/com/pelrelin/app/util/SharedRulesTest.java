/*
 * Robolectric tests that pin down shared helper rules: name length limits in UTF-8 bytes, readable
 * file sizes, file and cache names taken from paths, image detection, and joining request
 * parameters.
 */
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

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import share.system.FileSizeFormatter;

@RunWith(RobolectricTestRunner.class)
public class SharedRulesTest {

	@Test
	public void boxNameMustBeNonEmptyAndAtMost32Bytes() {
		// A name of only spaces returns 1, so blank counts as empty; 32 ASCII bytes returns 0 and
		// 33 returns 2.
		assertEquals(1, NameLengthChecker.check("   "));
		assertEquals(0, NameLengthChecker.check("abcdefghijabcdefghijabcdefghijab"));
		assertEquals(2, NameLengthChecker.check("abcdefghijabcdefghijabcdefghijabc"));
		// 11 CJK characters are 33 bytes in UTF-8
		assertEquals(2, NameLengthChecker.check("\u76d2\u76d2\u76d2\u76d2\u76d2\u76d2\u76d2\u76d2\u76d2\u76d2\u76d2"));
	}

	@Test
	public void sizesReadInTheLargestFittingUnit() {
		assertEquals("0 B", FileSizeFormatter.format(0));
		// 1536 / 1024 = 1.5, so kilobytes is the largest unit that fits.
		assertEquals("1.5 KB", FileSizeFormatter.format(1536));
		// A whole value prints as "2", without a trailing ".0".
		assertEquals("2 MB", FileSizeFormatter.format(2 * 1024 * 1024));
	}

	@Test
	public void fileNamesComeFromTheLastSegmentAndCacheNamesKeepTheExtension() {
		assertEquals("b.jpg", NetworkUtils.getFileName("/a/b.jpg"));
		String cached = NetworkUtils.getCacheFileName("/a/b.jpg");
		assertTrue(cached.endsWith(".jpg"));
		// The same file name under another directory gets a different cache name, so the whole
		// path counts.
		assertFalse(cached.equals(NetworkUtils.getCacheFileName("/c/b.jpg")));
		// names that differ only in a Chinese character (U+4E00, U+6700) get their own cache files
		assertFalse(NetworkUtils.getCacheFileName("/a/\u4e00.jpg").equals(NetworkUtils.getCacheFileName("/a/\u6700.jpg")));
		// Upper-case extensions still count as images.
		assertTrue(NetworkUtils.isImage("/a/B.JPG"));
		assertFalse(NetworkUtils.isImage("mp4"));
	}

	@Test
	public void cloudParamsJoinTheQuotedKeysAndValues() {
		// A LinkedHashMap keeps insertion order, so the exact joined string can be asserted.
		Map<String, String> params = new LinkedHashMap<String, String>();
		params.put("'name'", "'baidu'");
		params.put("'start'", "0");
		assertEquals("{'name':'baidu','start':0}", NetworkUtils.buildParams(params));
	}
}
