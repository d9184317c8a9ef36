/*
 * Removes the cache row for one file path under the current Cache.userDir and lowers the shared
 * Cache.cacheSize counter by that file's length on disk.
 */
package com.pelrelin.app.database;

import android.database.sqlite.SQLiteDatabase;

import com.pelrelin.app.cache.Cache;

import java.io.File;

final class DeleteCacheFile implements WriteOperation
{
	final CacheManager manager;
	private final String path;
	
	DeleteCacheFile(CacheManager aManager, String path)
	{
		manager = aManager;
		this.path = path;
	}
	
	@Override
	public final void execute(SQLiteDatabase database)
	{
		File cacheFile = new File(path);
		// The length is read only when the file exists, so a missing file leaves the counter
		// unchanged; the file itself is not deleted here.
		final boolean exits = cacheFile.exists();
		if (exits)
			Cache.cacheSize -= cacheFile.length();
		database.delete("tabel_cache",
						"path =? and equipmentname =? ",
						new String[] { path, Cache.userDir });
	}
}
