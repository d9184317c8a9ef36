/*
 * Records a download url for every row with the given path and sets favorite_state to 20 on those
 * same rows.
 */
package com.pelrelin.app.database;

import android.database.sqlite.SQLiteDatabase;

final class UpdateDownloadUrlOperation implements WriteOperation {

	final SearchResultManager manager;
	private final String path;
	private final String downloadUrl;

	UpdateDownloadUrlOperation(SearchResultManager dbManager, String path, String url) {
		super();
		this.manager =dbManager;
		this.path = path;
		this.downloadUrl = url;
	}
	
	@Override
	public final void execute(SQLiteDatabase db) {
		// The url and the state change in one statement, so no row ends up with one changed and
		// not the other.
		db.execSQL("update tabel_searchresult set download_url = ? , favorite_state = ?  where path = ?", new Object[]{
                downloadUrl,Integer.valueOf(20),path
            });
	}
}
