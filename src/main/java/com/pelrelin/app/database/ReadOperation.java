/*
 * Carries the output of one read back to the caller: execute fills result, cursor or extras, and
 * the helper's runRead then reads or closes them.
 */
package com.pelrelin.app.database;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.Map;

public abstract class ReadOperation {
	public Object result = null;
	public Cursor cursor = null;
	public Map extras = null;
	
	public abstract void execute(SQLiteDatabase db);

}
