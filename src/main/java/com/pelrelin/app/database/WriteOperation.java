/*
 * Contract for a database change run by a helper's runWrite: execute runs inside an open
 * transaction, and throwing makes the helper roll it back and return false.
 */
package com.pelrelin.app.database;

import android.database.sqlite.SQLiteDatabase;

public interface WriteOperation {

	/**
	 * update the dataBase
	 */
	public  void execute(SQLiteDatabase db);
}
