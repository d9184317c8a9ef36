/*
 * Deletes every tabel_searchresult row whose path equals the given path, when run through
 * SearchResultDbHelper.runWrite; no match deletes nothing.
 */
package com.pelrelin.app.database;

import android.database.sqlite.SQLiteDatabase;

final class DeleteSearchResultOperation implements WriteOperation {

	final SearchResultManager manager;
	private final String path;

	DeleteSearchResultOperation(SearchResultManager manager1,String path) {
		super();
		this.manager =manager1;
		this.path = path;
	}
	
	@Override
	public final void execute(SQLiteDatabase db) {
		db.execSQL("delete from tabel_searchresult where path = ?", new Object[]{path});
	}
}
