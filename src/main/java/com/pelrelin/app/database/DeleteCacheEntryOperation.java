/*
 * Removes one cache entry inside a helper-run transaction. It first lowers the shared
 * Cache.cacheSize counter by the file's on-disk length, then deletes the matching tabel_cache row.
 */
package com.pelrelin.app.database;

import android.database.sqlite.SQLiteDatabase;

import com.pelrelin.app.cache.Cache;

import java.io.File;

final class DeleteCacheEntryOperation implements WriteOperation {

	final CacheManager manager;
	private final String path;
	private final Long localModified;
	
	DeleteCacheEntryOperation(CacheManager manager1, String path, Long localModified) {
		super();
		this.manager = manager1;
		this.path = path;
		this.localModified = localModified;
	}
	
	@Override
	public final void execute(SQLiteDatabase db) {
		// The counter is lowered only while the file still exists; a file already gone leaves
		// cacheSize as it was, but the row is still deleted.
		if(new File(path).exists()){
			Cache.cacheSize = (Cache.cacheSize - new File(path).length());
		}
		// A row matches only with type 1, the same local_modified and the current Cache.userDir;
		// zero matches is not an error.
		db.delete("tabel_cache", "path =? and type =? and local_modified =? and equipmentname =? ", new String[]{path,String.valueOf(1),String.valueOf(localModified),Cache.userDir});
		
	}
}
