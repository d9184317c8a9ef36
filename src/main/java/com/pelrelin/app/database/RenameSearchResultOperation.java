/*
 * Renames one search result: every row with the old path gets the new name and a new path in the
 * same parent directory.
 */
package com.pelrelin.app.database;

import android.database.sqlite.SQLiteDatabase;

import share.system.Logger;

import java.io.File;

final class RenameSearchResultOperation implements WriteOperation {

	final SearchResultManager manager;
	
	private final String newName;
	
	private final String url;

	RenameSearchResultOperation(SearchResultManager dbManager,String path,String name) {
		super();
		this.manager =dbManager;
		url = path;
		newName = name;
	}
	
	@Override
	public final void execute(SQLiteDatabase db) {
		File file = new File(url);
		// The new path keeps the old directory and swaps the last component, e.g. "/a/b/old.txt"
		// with "new.txt" gives "/a/b/new.txt".
		String newPath = file.getParent()+File.separator+newName;
		db.execSQL("update tabel_searchresult set name = ? ,path = ?  where path = ?", new Object[]{
                newName,newPath,url
            });
		Logger.log(this.getClass(), "update searchresult downloadurl is " + url);
	}
}
