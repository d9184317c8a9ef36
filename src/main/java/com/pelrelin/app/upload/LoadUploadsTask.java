/*
 * Rebuilds upload requests from the upload rows saved for the current account and appends each one
 * to the manager's shared tasks list, which then becomes the read result.
 */
package com.pelrelin.app.upload;

import android.database.sqlite.SQLiteDatabase;

import com.pelrelin.app.database.ReadOperation;

final class LoadUploadsTask extends ReadOperation {
	final UploadManager manager;

	LoadUploadsTask(UploadManager manager) {
		this.manager=manager;
	}

	@Override
	public final void execute(SQLiteDatabase database) {
		String accountName=this.manager.accountStore.getAccountName();
		// String.valueOf turns a null account name into the text "null", so the query then matches
		// only rows stored with that text.
		this.cursor=database.rawQuery("select * from upload where account_name = ?",new String[]{String.valueOf(accountName)});
		UploadRequest item;
		if (this.cursor!=null) {
			while(this.cursor.moveToNext()){
				item=new UploadRequest();
				item.filePath=this.cursor.getString(this.cursor.getColumnIndex("name"));
				item.fileName=this.cursor.getString(this.cursor.getColumnIndex("server_path"));
				item.targetDir=this.cursor.getString(this.cursor.getColumnIndex("local_path"));
				item.parentId=this.cursor.getString(this.cursor.getColumnIndex("current_dir"));
				item.startTime=this.cursor.getLong(this.cursor.getColumnIndex("time"));
				// Every restored request gets errorCode -1 and status 3, whatever state it had
				// when saved.
				item.errorCode=-1;
				item.status=3;
				item.userName=this.cursor.getString(this.cursor.getColumnIndex("server_name"));
				// The account comes from the query argument rather than from the row's
				// account_name column.
				item.accountId=accountName;
				item.token=this.cursor.getString(this.cursor.getColumnIndex("parent_name"));
				// The tasks list is not cleared first, so rows are added after whatever it already
				// holds.
				this.manager.tasks.add(item);
			}
		}
		this.result=this.manager.tasks;
		this.cursor.close();
	}
}
