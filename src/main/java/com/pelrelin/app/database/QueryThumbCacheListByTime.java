/*
 * Builds a LinkedList of CacheInfo from the type 1 cache rows at one time value under the current
 * Cache.userDir, one per position, and keeps only rows whose file still exists on disk. The list,
 * which may be empty, is left in result, and the cursor is closed afterwards.
 */
package com.pelrelin.app.database;

import android.database.sqlite.SQLiteDatabase;

import com.pelrelin.app.cache.Cache;
import com.pelrelin.app.cache.CacheInfo;

import java.io.File;
import java.util.LinkedList;

final class QueryThumbCacheListByTime extends ReadOperation
{
	final CacheManager manager;
	private final String time;
	
	QueryThumbCacheListByTime(CacheManager aManager, String aTime)
	{
		manager = aManager;
		time = aTime;
	}
	
	@Override
	public final void execute(SQLiteDatabase database)
	{
		final LinkedList<CacheInfo> cacheList = new LinkedList<CacheInfo>();
		// GROUP BY position collapses the rows that share a position into one; SQLite does not fix
		// which row of a group supplies the other columns, so duplicates by position are reduced
		// but not chosen predictably.
		cursor = database.rawQuery("select * from tabel_cache where time = ? and type = '1' and equipmentname = ?  GROUP BY position",
																		new String[] { String.valueOf(time), String.valueOf(Cache.userDir) });
		CacheInfo cacheInfo;
		while (cursor != null && cursor.moveToNext())
		{
			cacheInfo = new CacheInfo();
			cacheInfo.id = cursor.getInt(cursor.getColumnIndex("_id"));
			cacheInfo.url = cursor.getString(cursor.getColumnIndex("url"));
			cacheInfo.path = cursor.getString(cursor.getColumnIndex("path"));
			// Only id, url and path are read before the existence check; rows whose file is
			// missing are skipped but stay in the table, and a null path makes the File
			// constructor throw NullPointerException.
			final File cacheFile = new File(cacheInfo.path);
			if (cacheFile.exists())
			{
				cacheInfo.name = cursor.getString(cursor.getColumnIndex("name"));
				cacheInfo.type = cursor.getInt(cursor.getColumnIndex("type"));
				cacheInfo.date = cursor.getLong(cursor.getColumnIndex("date"));
				cacheInfo.size = cursor.getLong(cursor.getColumnIndex("size"));
				cacheInfo.localModified = cursor.getLong(cursor.getColumnIndex("local_modified"));
				cacheInfo.localBytes = cursor.getLong(cursor.getColumnIndex("local_bytes"));
				cacheInfo.time = cursor.getString(cursor.getColumnIndex("time"));
				cacheInfo.ext = cursor.getString(cursor.getColumnIndex("ext"));
				cacheInfo.lastModified = cursor.getString(cursor.getColumnIndex("lastModified"));
				cacheInfo.equipmentName = cursor.getString(cursor.getColumnIndex("equipmentname"));
				cacheInfo.position = cursor.getInt(cursor.getColumnIndex("position"));
				// addLast keeps the list in the cursor's row order.
				cacheList.addLast(cacheInfo);
			}
		}
		result = cacheList;
		if (cursor != null)
			cursor.close();
	}
}
