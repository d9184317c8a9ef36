/*
 * Checks whether any tabel_searchresult row carries the given download_url. It leaves result as
 * FALSE when at least one does and null when none do. It closes its own cursor before returning.
 */
package com.pelrelin.app.database;

import android.database.sqlite.SQLiteDatabase;

final class QueryDownloadStateOperation extends ReadOperation{

	final SearchResultManager manager;

	private final String url;

	QueryDownloadStateOperation(SearchResultManager dbManager, String downloadUrl) {
		super();
		this.manager =dbManager;
		url = downloadUrl;
	}
	
	@Override
	public final void execute(SQLiteDatabase db) {
		this.cursor = db.query("tabel_searchresult",
				new String[] { "_id" },
				"download_url = ?", new String[] { String.valueOf(url) }, null, null, null);
		// moveToNext on a fresh cursor moves to the first row, so this is true exactly when one or
		// more rows matched.
		if ((this.cursor != null) && (this.cursor.moveToNext())) {
			this.result = Boolean.FALSE;
		}
		
		if (this.cursor != null) {
			this.cursor.close();
		}
	}
}
