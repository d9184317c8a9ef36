/*
 * Is the only entry point to stored search results. Each public method wraps its arguments in a
 * ReadOperation or WriteOperation and runs it through the shared SearchResultDbHelper. Rename,
 * delete and download-url changes then send a broadcast so listeners can refresh.
 */
package com.pelrelin.app.database;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;

import share.system.Logger;

import java.util.ArrayList;

public final class SearchResultManager {

	private Context context;
	private SearchResultDbHelper helper;
	
	public SearchResultManager(Context context){
		this.context = context;
		helper = SearchResultDbHelper.getInstance(context);
	}
	
	public void closeDatabase(){
		helper.deleteDatabaseFile();
	}
	
	public void insertAll(ArrayList resultList){
		WriteOperation operation = new InsertSearchResultsOperation(this,resultList);
		helper.runWrite(operation);
	}
	
	/**
	 * The broadcast is sent whether or not runWrite succeeded, since its boolean result is not
	 * checked.
	 */
	public void renameByPath(String path, String name){
		WriteOperation operation = new RenameSearchResultOperation(this,path,name);
		helper.runWrite(operation);
		sendDownloadStateBroadcast();
	}
	
	public void deleteByPath(String path){
		WriteOperation operation = new DeleteSearchResultOperation(this,path);
		helper.runWrite(operation);
		sendDownloadStateBroadcast();
	}
	
	public void updateDownloadUrl(String path, String url){
		WriteOperation operation = new UpdateDownloadUrlOperation(this,path,url);
		helper.runWrite(operation);
		sendDownloadStateBroadcast();
	}
	
	/**
	 * The favorite state is written only for an existing download_url. The query leaves result
	 * null when no row matches and FALSE when one does.
	 */
	public void updateDownloadState(String downloadUrl, int state){
		Logger.log(this.getClass(),  "updateSearchResultDownloadState state:" + state);
		Logger.log(this.getClass(), "updateSearchResultDownloadState state:" + state);
		
		ReadOperation query = new QueryDownloadStateOperation(this,downloadUrl);
		helper.runRead(query);
		// Defaults to true, so a failed or empty query skips the update and sends no broadcast.
		boolean queryResult = true;
		if (query.result != null) {
			queryResult = ((Boolean) query.result).booleanValue();
		}

		if(!queryResult){
			WriteOperation operation = new UpdateFavoriteStateOperation(this,downloadUrl,state);
			helper.runWrite(operation);
			sendDownloadStateBroadcast();
		}
		Logger.log(this.getClass(), "updateSearchResultDownloadState end");
	}
	
	private void sendDownloadStateBroadcast(){
    	Intent intent = new Intent("DOWNLOAD_FILE_STATE_INFO_IN_SEARCH_ACTION");
    	context.sendBroadcast(intent);
	}
	
	/**
	 * Returns the open cursor, which the caller must close. It returns null if the query threw
	 * before the cursor was assigned.
	 */
	public Cursor queryAll(){
		ReadOperation query = new QueryAllSearchResultsOperation(this);
		helper.runRead(query);
		return query.cursor;
	}
}
