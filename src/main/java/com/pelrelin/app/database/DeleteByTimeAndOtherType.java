/*
 * Deletes the cache rows that share one time value but have a type different from the given one,
 * and keeps the deleted-row count in the inherited result.
 */
package com.pelrelin.app.database;

import android.database.sqlite.SQLiteDatabase;

final class DeleteByTimeAndOtherType extends ReadOperation
{
	final CacheManager manager;
	private final String time;
	private final int type;
	
	DeleteByTimeAndOtherType(CacheManager aManager, String aTime, int aType)
	{
		manager=aManager;
		time=aTime;
		type=aType;
	}
	
	@Override
	public final void execute(SQLiteDatabase database)
	{
		// For time "t" and type 1, rows at "t" typed 2 or 3 are removed and rows typed 1 stay;
		// delete returns how many went.
		result=database.delete("tabel_cache",
										"time =? and type <>? ",
										new String[]{time,String.valueOf(type)});
	}
}
