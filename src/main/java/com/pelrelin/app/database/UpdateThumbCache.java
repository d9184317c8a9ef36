/*
 * Rewrites every stored column except path and equipmentname of the type 1 cache rows that match
 * an item's path and equipmentName, then logs the path.
 */
package com.pelrelin.app.database;

import android.database.sqlite.SQLiteDatabase;

import com.pelrelin.app.cache.CacheInfo;

import share.system.Logger;

final class UpdateThumbCache implements WriteOperation
{
	final CacheManager manager;
	private final CacheInfo item;
	
	UpdateThumbCache(CacheManager aManager, CacheInfo anItem)
	{
		manager = aManager;
		item = anItem;
	}
	
	@Override
	public final void execute(SQLiteDatabase database)
	{
		// The where clause requires type '1' while the set clause writes item.type, so an item
		// with another type moves the row out of every lookup here that filters on '1'. A path
		// that matches no row updates nothing, without error.
		database.execSQL("update tabel_cache set name = ? , url = ? , type = ? , date = ? , size = ? , local_modified = ? , local_bytes = ? , time = ? , ext = ? , lastModified = ? , position = ?  where path = ? and type = '1' and equipmentname = ?",
										new Object[] { item.name,
														item.url,
														item.type,
														item.date,
														item.size,
														item.localModified,
														item.localBytes,
														item.time,
														item.ext,
														item.lastModified,
														item.position,
														String.valueOf(item.path),
														String.valueOf(item.equipmentName) });
		Logger.log(getClass(), new StringBuilder("update thumb cache path is ").append(item.path).toString());
	}
}
