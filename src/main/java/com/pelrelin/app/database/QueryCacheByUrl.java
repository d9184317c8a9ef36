/*
 * Finds the first type 1 cache row for a URL under the current Cache.userDir and fills a new
 * CacheInfo with all thirteen of its stored fields, which is left in result.
 */
package com.pelrelin.app.database;

import android.database.sqlite.SQLiteDatabase;

import com.pelrelin.app.cache.Cache;
import com.pelrelin.app.cache.CacheInfo;

final class QueryCacheByUrl extends ReadOperation
{
	final CacheManager manager;
	private final String url;
	
	QueryCacheByUrl(CacheManager aManager, String anUrl)
	{
		manager = aManager;
		url = anUrl;
	}
	
	@Override
	public final void execute(SQLiteDatabase database)
	{
		// Comparing type with the literal '1' limits the lookup to the same rows that the thumb
		// queries and updates in this package select.
		cursor = database.rawQuery("select * from tabel_cache where url = ? and type = '1' and equipmentname = ? ",
																		new String[] { String.valueOf(url), String.valueOf(Cache.userDir) });
		// Columns are found by name on each read, so the column order in the table does not
		// matter; a null url is queried as the text "null", and when no row matches, result is not
		// assigned here.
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
			cacheInfo.time = cursor.getString(cursor.getColumnIndex("time"));
			cacheInfo.ext = cursor.getString(cursor.getColumnIndex("ext"));
			cacheInfo.lastModified = cursor.getString(cursor.getColumnIndex("lastModified"));
			cacheInfo.position = cursor.getInt(cursor.getColumnIndex("position"));
			cacheInfo.equipmentName = cursor.getString(cursor.getColumnIndex("equipmentname"));
			result = cacheInfo;
			cursor.close();
		}
	}
}
