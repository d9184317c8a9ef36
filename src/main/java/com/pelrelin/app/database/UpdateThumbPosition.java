/*
 * Sets only the position of the type 1 cache rows that match an item's path and localModified
 * under the current Cache.userDir, then logs the path.
 */
package com.pelrelin.app.database;

import android.database.sqlite.SQLiteDatabase;

import com.pelrelin.app.cache.Cache;
import com.pelrelin.app.cache.CacheInfo;

import share.system.Logger;

final class UpdateThumbPosition implements WriteOperation
{
	final CacheManager manager;
	private final CacheInfo item;
	
	UpdateThumbPosition(CacheManager aManager, CacheInfo anItem)
	{
		manager = aManager;
		item = anItem;
	}
	
	@Override
	public final void execute(SQLiteDatabase database)
	{
		// Matching on local_modified means the update applies only while the stored value still
		// equals the item's; after a later write stores a new local_modified for that path, this
		// call changes nothing.
		database.execSQL("update tabel_cache set position = ?  where path = ? and local_modified = ? and type = '1' and equipmentname = ?",
										new Object[] { item.position,
														String.valueOf(item.path),
														String.valueOf(item.localModified),
														String.valueOf(Cache.userDir) });
		Logger.log(getClass(), new StringBuilder("update thumb cache path is ").append(item.path).toString());
	}
}
