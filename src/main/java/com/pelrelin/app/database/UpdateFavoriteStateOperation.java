/*
 * Sets favorite_state on every tabel_searchresult row whose download_url matches.
 * SearchResultManager.updateDownloadState runs it only after QueryDownloadStateOperation has found
 * such a row.
 */
package com.pelrelin.app.database;

import android.database.sqlite.SQLiteDatabase;

import share.system.Logger;

final class UpdateFavoriteStateOperation implements WriteOperation {

	final SearchResultManager manager;
	private final int favoriteState;
	private final String url;

	UpdateFavoriteStateOperation(SearchResultManager dbManager, String downloadUrl,int state) {
		super();
		this.manager =dbManager;
		favoriteState = state;
		url = downloadUrl;
	}
	
	@Override
	public final void execute(SQLiteDatabase db) {
		db.execSQL("update tabel_searchresult set favorite_state = ?  where download_url = ?", new Object[]{
                Integer.valueOf(favoriteState), url
            });
		Logger.log(this.getClass(), "update searchresult downloadurl is " + url);
	}
}
