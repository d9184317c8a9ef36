/*
 * Writes a batch of FileInfo search results into tabel_searchresult, one insert per list element
 * in iteration order, inside the transaction SearchResultDbHelper.runWrite opens for
 * SearchResultManager.insertAll.
 */
package com.pelrelin.app.database;

import android.database.sqlite.SQLiteDatabase;

import com.pelrelin.app.FileInfo;

import java.util.ArrayList;
import java.util.Iterator;

final class InsertSearchResultsOperation implements WriteOperation {

	final SearchResultManager manager;
	
	private final ArrayList results;

	InsertSearchResultsOperation(SearchResultManager dbManager,ArrayList resultList) {
		super();
		this.manager =dbManager;
		results = resultList;
	}
	
	@Override
	public final void execute(SQLiteDatabase db) {
		// If any element throws, for example a non-FileInfo element giving a ClassCastException,
		// runWrite rolls back the whole batch and returns false; an empty list inserts nothing.
		for(Iterator it = results.iterator();it.hasNext();){
			FileInfo fileInfo = (FileInfo)it.next();
			db.execSQL("insert into tabel_searchresult (path , modifyTime , type , name , size , ext , favorite_state , download_url) values (?,?,?,?,?,?,?,?)", new Object[]{
	                fileInfo.id,
	                Long.valueOf(fileInfo.size),
	                fileInfo.name,
	                fileInfo.path,
	                Long.valueOf(fileInfo.modifiedTime),
	                fileInfo.hash,
	                Integer.valueOf(fileInfo.type),
	                fileInfo.parent
	              });
		}
	}
}
