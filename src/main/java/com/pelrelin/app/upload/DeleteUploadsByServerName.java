/*
 * Deletes every row of the upload table whose server_name equals the given name, with no account
 * filter, when run against the database passed to execute.
 */
package com.pelrelin.app.upload;

import android.database.sqlite.SQLiteDatabase;

import com.pelrelin.app.database.WriteOperation;

final class DeleteUploadsByServerName implements WriteOperation {
	final UploadManager manager;
	private final String serverName;

	DeleteUploadsByServerName(UploadManager manager, String serverName) {
		this.manager=manager;
		this.serverName=serverName;
	}

	@Override
	public final void execute(SQLiteDatabase database) {
		database.delete("upload", "server_name =?", new String[]{this.serverName});
	}
}
