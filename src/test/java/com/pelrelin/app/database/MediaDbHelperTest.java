/*
 * Checks that MediaDbHelper.runWrite reports false and keeps nothing when the operation throws,
 * while the first insert of the same path stays. Operations are anonymous subclasses. A read sets
 * the operation's own cursor and result fields, and the caller reads the result afterwards.
 */
package com.pelrelin.app.database;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class MediaDbHelperTest {

	private static WriteOperation insert(final String path) {
		return new WriteOperation() {
			@Override
			public void execute(SQLiteDatabase db) {
				ContentValues values = new ContentValues();
				values.put("localPath", path);
				// insertOrThrow throws on a constraint violation, where insert would just return
				// -1. runWrite can only see a failure that is thrown.
				db.insertOrThrow("table_media_check", null, values);
			}
		};
	}

	private static int count(MediaDbHelper helper) {
		ReadOperation read = new ReadOperation() {
			@Override
			public void execute(SQLiteDatabase db) {
				cursor = db.rawQuery("select count(_id) from table_media_check", null);
				cursor.moveToFirst();
				result = cursor.getInt(0);
			}
		};
		assertTrue(helper.runRead(read));
		// result holds the boxed count that was set inside execute; the count is read only after
		// runRead returned true.
		return (Integer) read.result;
	}

	@Test
	public void aFailedWriteRollsBackAndReportsFalse() {
		MediaDbHelper helper = MediaDbHelper.getInstance(RuntimeEnvironment.getApplication());
		assertTrue(helper.runWrite(insert("/sdcard/a.jpg")));
		// localPath is UNIQUE: the second insert throws, so nothing of it stays
		assertFalse(helper.runWrite(insert("/sdcard/a.jpg")));
		assertEquals(1, count(helper));
	}
}
