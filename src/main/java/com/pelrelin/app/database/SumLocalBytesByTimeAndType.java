/*
 * Adds up local_bytes over the cache rows at one time value that have exactly the given type, and
 * returns the total as a long in result.
 */
package com.pelrelin.app.database;

import android.database.sqlite.SQLiteDatabase;

final class SumLocalBytesByTimeAndType extends ReadOperation
{
	final CacheManager manager;
	private final String time;
	private final int type;
	
	SumLocalBytesByTimeAndType(CacheManager aManager, String aTime, int aType)
	{
		manager = aManager;
		time = aTime;
		type = aType;
	}
	
	@Override
	public final void execute(SQLiteDatabase database)
	{
		cursor = database.query("tabel_cache", new String[] { "local_bytes" }, "time =? and type =? ", new String[] { time, String.valueOf(type) }, null, null, null);
		long sum = 0;
		final int index = cursor.getColumnIndex("local_bytes");
		// For type 1, rows at that time holding 300 bytes of type 1 and 200 of type 2 give 300;
		// when no row matches, the result is 0.
		while (cursor != null && cursor.moveToNext())
			sum += cursor.getLong(index);
		result = sum;
	}
}
