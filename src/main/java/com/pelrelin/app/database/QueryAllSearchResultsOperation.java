/*
 * Loads the whole of tabel_searchresult into this operation's cursor, which
 * SearchResultManager.queryAll hands back to its caller still open.
 */
package com.pelrelin.app.database;

import android.database.sqlite.SQLiteDatabase;

final class QueryAllSearchResultsOperation extends ReadOperation {

	final SearchResultManager manager;

	QueryAllSearchResultsOperation(SearchResultManager manager1) {
		super();
		this.manager = manager1;
	}

	@Override
	public final void execute(SQLiteDatabase db) {
		this.cursor = db.rawQuery("select * from tabel_searchresult", null);
	}
}
