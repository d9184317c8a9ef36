/*
 * Adds one cache row built from a CacheInfo and raises the shared Cache.cacheSize counter by that
 * item's localBytes.
 */
package com.pelrelin.app.database;

import android.database.sqlite.SQLiteDatabase;

import com.pelrelin.app.cache.Cache;
import com.pelrelin.app.cache.CacheInfo;

final class InsertCache implements WriteOperation
{
	final CacheManager manager;
	private final CacheInfo item;
	
	InsertCache(CacheManager aManager, CacheInfo anItem)
	{
		manager = aManager;
		item = anItem;
	}
	
	@Override
	public final void execute(SQLiteDatabase database)
	{
		// Thirteen placeholders are bound by position, so the array order must match the column
		// list exactly; a shifted value lands in the wrong column without any error.
		database.execSQL("insert into tabel_cache (name , url , path , type , date , size , local_modified , local_bytes , time , ext , lastModified , position , equipmentname) values (?,?,?,?,?,?,?,?,?,?,?,?,?)",
															new Object[] { item.name,
																						item.url,
																						item.path,
																						item.type,
																						item.date,
																						item.size,
																						item.localModified,
																						item.localBytes,
																						item.time,
																						item.ext,
																						item.lastModified,
																						item.position,
																						item.equipmentName });
		// The counter rises only after execSQL returns, so an insert that throws leaves it alone;
		// localBytes 2048 adds 2048.
		Cache.cacheSize += item.localBytes;
	}
}
