/*
 * Looks up the first cache row for a path under the current Cache.userDir and copies its basic
 * fields into a new CacheInfo, which is stored in result.
 */
package com.pelrelin.app.database;

import android.database.sqlite.SQLiteDatabase;

import com.pelrelin.app.cache.Cache;
import com.pelrelin.app.cache.CacheInfo;

final class QueryCacheByPath extends ReadOperation
{
	final CacheManager manager;
	private final String path;
	
	QueryCacheByPath(CacheManager aManager, String aPath)
	{
		manager = aManager;
		path = aPath;
	}
	
	@Override
	public final void execute(SQLiteDatabase database)
	{
		// String.valueOf turns a null path into the text "null" instead of a null argument, so the
		// query still runs and matches only a row whose path is that text.
		cursor = database.rawQuery("select * from tabel_cache where path = ? and equipmentname = ? ",
																		new String[] { String.valueOf(path), String.valueOf(Cache.userDir) });
		// Only the first matching row is read, and when nothing matches this method does not
		// assign result; time, ext, lastModified and position are not copied, so those fields stay
		// as a new CacheInfo has them.
		if (cursor != null && cursor.moveToNext())
		{
			final CacheInfo cacheInfo = new CacheInfo();
			cacheInfo.url = cursor.getString(cursor.getColumnIndex("url"));
			cacheInfo.path = cursor.getString(cursor.getColumnIndex("path"));
			cacheInfo.name = cursor.getString(cursor.getColumnIndex("name"));
			cacheInfo.type = cursor.getInt(cursor.getColumnIndex("type"));
			cacheInfo.date = cursor.getLong(cursor.getColumnIndex("date"));
			cacheInfo.size = cursor.getLong(cursor.getColumnIndex("size"));
			cacheInfo.localModified = cursor.getLong(cursor.getColumnIndex("local_modified"));
			cacheInfo.localBytes = cursor.getLong(cursor.getColumnIndex("local_bytes"));
			cacheInfo.equipmentName = cursor.getString(cursor.getColumnIndex("equipmentname"));
			result = cacheInfo;
			cursor.close();
		}
	}
}
