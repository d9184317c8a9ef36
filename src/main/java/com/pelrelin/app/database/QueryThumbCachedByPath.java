package com.pelrelin.app.database;

import android.database.sqlite.SQLiteDatabase;

import com.pelrelin.app.cache.Cache;

/**
 * Same lookup as QueryCachedByPath, limited to type '1' rows.
 */
final class QueryThumbCachedByPath extends ReadOperation
{
	final CacheManager manager;
	private final String path;
	
	QueryThumbCachedByPath(CacheManager aManager, String aPath)
	{
		manager = aManager;
		path = aPath;
	}
	
	@Override
	public final void execute(SQLiteDatabase database)
	{
		cursor = database.query("tabel_cache", new String[] { "_id" }, "path = ? and type = '1' and equipmentname = ?",
														new String[] { String.valueOf(path), String.valueOf(Cache.userDir) },
														null, null, null);
		// result is set only on a match. With no row it keeps its prior value.
		if (cursor != null && cursor.moveToNext())
		{
			result = false;
			cursor.close();
		}
	}
}
