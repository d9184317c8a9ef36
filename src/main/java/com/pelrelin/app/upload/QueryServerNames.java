/*
 * Collects the distinct server names that have upload rows for the current account into a new
 * list, which becomes the read result.
 */
package com.pelrelin.app.upload;

import android.database.sqlite.SQLiteDatabase;

import com.pelrelin.app.database.ReadOperation;

import java.util.ArrayList;
import java.util.List;

final class QueryServerNames extends ReadOperation {
	final UploadManager manager;

	QueryServerNames(UploadManager manager) {
		this.manager=manager;
	}

	@Override
	public final void execute(SQLiteDatabase database) {
		List<String> list=new ArrayList<String>();
		// As in LoadUploadsTask, a null account name is sent as the text "null".
		this.cursor=database.rawQuery("select distinct server_name from upload where account_name = ?", new String[]{String.valueOf(this.manager.accountStore.getAccountName())});
		if (this.cursor!=null) {
			while(this.cursor.moveToNext()){
				// The query has no order by, so names come in whatever order SQLite returns.
				list.add(this.cursor.getString(this.cursor.getColumnIndex("server_name")));
			}
		}
		this.result=list;
		this.cursor.close();
	}
}
