/*
 * Removes one saved upload row from the upload table, matched by the request's targetDir in
 * local_path and its userName in server_name.
 */
package com.pelrelin.app.upload;

import android.database.sqlite.SQLiteDatabase;

import com.pelrelin.app.database.WriteOperation;

final class DeleteUploadRecord implements WriteOperation {
	final UploadManager manager;
	private final UploadRequest item;

	DeleteUploadRecord(UploadManager manager, UploadRequest item) {
		this.manager=manager;
		this.item=item;
	}

	@Override
	public final void execute(SQLiteDatabase database) {
		database.delete("upload", "local_path =? and server_name =?", new String[]{this.item.targetDir,this.item.userName});
	}
}
