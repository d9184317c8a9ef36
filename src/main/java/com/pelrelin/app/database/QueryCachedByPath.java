/*
 * Checks whether a cache row exists for a path under the current Cache.userDir, fetching only the
 * _id column.
 */
package com.pelrelin.app.database;

import android.database.sqlite.SQLiteDatabase;

import com.pelrelin.app.cache.Cache;

final class QueryCachedByPath extends ReadOperation
{
	final CacheManager manager;
	private final String path;
	
	QueryCachedByPath(CacheManager aManager, String aPath)
	{
		manager = aManager;
		path = aPath;
	}
	
	@Override
	public final void execute(SQLiteDatabase database)
	{
		cursor = database.query("tabel_cache", new String[] { "_id" }, "path = ? and equipmentname = ?",
														new String[] { String.valueOf(path), String.valueOf(Cache.userDir) },
														null, null, null);
		// A match sets result to false; with no match this method never assigns result, so found
		// and not found differ only in whether this branch ran.
		if (cursor != null && cursor.moveToNext())
		{
			result = false;
			cursor.close();
		}
	}
}
