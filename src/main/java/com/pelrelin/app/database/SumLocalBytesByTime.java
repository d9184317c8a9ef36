/*
 * Adds up local_bytes over every cache row at one time value, with no filter on type or
 * equipmentname, and returns the total as a long in result.
 */
package com.pelrelin.app.database;

import android.database.sqlite.SQLiteDatabase;

final class SumLocalBytesByTime extends ReadOperation
{
	final CacheManager manager;
	private final String time;
	
	SumLocalBytesByTime(CacheManager aManager, String aTime)
	{
		manager=aManager;
		time=aTime;
	}
	
	@Override
	public final void execute(SQLiteDatabase database)
	{
		cursor=database.query("tabel_cache",
												new String[]{"local_bytes"},
												"time =? ",
												new String[]{time},
												null, null, null);
		long sum=0;
		final int index=cursor.getColumnIndex("local_bytes");
		// Rows holding 100 and 50 sum to 150; when no row matches, the sum stays 0.
		while(cursor!=null&&cursor.moveToNext())
			sum+=cursor.getLong(index);
		result=sum;
	}
}
