/*
 * Stores an upload request as a new row in the upload table, which LoadUploadsTask later reads
 * back.
 */
package com.pelrelin.app.upload;

import android.database.sqlite.SQLiteDatabase;

import com.pelrelin.app.database.WriteOperation;

final class InsertUploadRecord implements WriteOperation {
	final UploadManager manager;
	private final UploadRequest item;

	InsertUploadRecord(UploadManager manager, UploadRequest item) {
		this.manager=manager;
		this.item=item;
	}

	@Override
	public final void execute(SQLiteDatabase database) {
		// Columns and fields are crossed: filePath goes to name, fileName to server_path,
		// targetDir to local_path, parentId to current_dir, userName to server_name and token to
		// parent_name, the same pairing LoadUploadsTask reads with.
		database.execSQL("insert into upload (name , server_path , "
				+ "local_path , current_dir , time , server_name , account_name , parent_name) "
				+ "values (?,?,?,?,?,?,?,?)", new Object[]{this.item.filePath,
				this.item.fileName,this.item.targetDir,this.item.parentId,this.item.startTime,this.item.userName,this.item.accountId,this.item.token});
	}
}
