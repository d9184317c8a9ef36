/*
 * Overwrites the stored name, url, type, date, size, local_modified, local_bytes and time of the
 * cache rows that match an item's path and equipmentName, then logs the path.
 */
package com.pelrelin.app.database;

import android.database.sqlite.SQLiteDatabase;

import com.pelrelin.app.cache.CacheInfo;

import share.system.Logger;

final class UpdateCache implements WriteOperation
{
	final CacheManager manager;
	private final CacheInfo item;
	
	UpdateCache(CacheManager aManager, CacheInfo anItem)
	{
		manager = aManager;
		item = anItem;
	}
	
	@Override
	public final void execute(SQLiteDatabase database)
	{
		// Rows are matched on the item's own equipmentName, not Cache.userDir; ext, lastModified
		// and position keep their stored values, and Cache.cacheSize is not changed even when
		// local_bytes is.
		database.execSQL("update tabel_cache set name = ? , url = ? , type = ? , date = ? , size = ? , local_modified = ? , local_bytes = ? ,time = ?  where path = ? and equipmentname = ?",
										new Object[] { item.name,
														item.url,
														item.type,
														item.date,
														item.size,
														item.localModified,
														item.localBytes,
														item.time,
														String.valueOf(item.path),
														String.valueOf(item.equipmentName) });
		Logger.log(getClass(), new StringBuilder("update cache path is ").append(item.path).toString());
	}
}
