/*
 * Finds the time value of the oldest cache row by date, optionally skipping rows at one given
 * time, and stores that value in result.
 */
package com.pelrelin.app.database;

import android.database.sqlite.SQLiteDatabase;

import share.system.Logger;

final class QueryOldestTime extends ReadOperation
{
	final CacheManager manager;
	private final String time;
	
	QueryOldestTime(CacheManager aManager, String aTime)
	{
		manager = aManager;
		time = aTime;
	}
	
	@Override
	public final void execute(SQLiteDatabase database)
	{
		String whereClause = null;
		String[] whereArgs = null;
		// A null or empty time drops the filter, so every row is considered; otherwise rows at
		// that time are excluded.
		if (time != null && time.length() > 0)
		{
			whereClause = "time <> ?";
			whereArgs = new String[] { time };
		}
		cursor = database.query("tabel_cache",
										new String[] { "date", "time" },
										whereClause,
										whereArgs,
										null,
										null,
										"date asc");
		String timeInfo = "";
		final int index = cursor.getColumnIndex("time");
		// Rows arrive in ascending date order, and the loop stops at the first non-empty time: for
		// times null, "" and "b" the result is "b". If none qualifies, result holds the last row's
		// time, which may be null, or "" when there are no rows.
		while (cursor != null && cursor.moveToNext())
		{
			timeInfo = cursor.getString(index);
			if (timeInfo != null && timeInfo.length() > 0)
				break;
		}
		result = timeInfo;
		Logger.log(getClass(), new StringBuilder("old time ").append(timeInfo).toString());
	}
}
