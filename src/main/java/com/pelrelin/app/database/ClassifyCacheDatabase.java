/*
 * Opens classify.db, named with a per-context prefix from NetworkUtils, through one shared
 * SQLiteOpenHelper, and defines its month-picture and classify-file tables. Callers pass a
 * ReadOperation or WriteOperation to executeRead or executeWrite. These hold the static lock, open
 * the database, and run the operation inside a transaction that commits only if the operation
 * returns normally. They then end the transaction and close the database, and report success as a
 * boolean instead of throwing.
 */
package com.pelrelin.app.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.pelrelin.app.util.NetworkUtils;

import share.system.Logger;

/**
 * Single helper over classify.db. Each operation opens the database, runs in one transaction and
 * closes it.
 */
public final class ClassifyCacheDatabase extends SQLiteOpenHelper
{
	private volatile static ClassifyCacheDatabase instance;
	/**
	 * Static, so all reads and writes are serialised across instances, including ones made after
	 * reset.
	 */
	public final static byte[] lock=new byte[0];
	
	/**
	 * Keeps the application context, so the shared helper does not hold on to the caller's
	 * context.
	 */
	public final static synchronized ClassifyCacheDatabase getInstance(Context context)
	{
		if(instance==null)
			instance=new ClassifyCacheDatabase(context.getApplicationContext());
		return instance;
	}
	
	/**
	 * Only forgets the cached instance. The next getInstance builds a new helper.
	 */
	public final static synchronized void reset()
	{
		if(instance!=null)
			instance=null;
	}
	
	private ClassifyCacheDatabase(Context context)
	{
		// Version 4; opening a file stored at a lower version runs onUpgrade.
		super(context, new StringBuilder(String.valueOf(NetworkUtils.getDatabasePrefix(context))).append("classify.db").toString(), null, 4);
	}
	
	@Override
	public final void onCreate(SQLiteDatabase database)
	{
		// Both statements use IF NOT EXISTS, so onUpgrade can call onCreate again without failing
		// on the table that survives.
		database.execSQL("CREATE TABLE IF NOT EXISTS tabel_month_picture (_id integer primary key autoincrement,server_path varchar(100), name varchar(100), modifytime varchar(100), month_time varchar(10),hash varchar(30),size integer)");
		database.execSQL("CREATE TABLE IF NOT EXISTS table_classify_file (_id integer primary key autoincrement,server_path varchar(100), name varchar(100), modifytime varchar(100), ext varchar(10), classify_type varchar(10),size integer)");
	}

	/**
	 * 版本不一致时重建分类文件表
	 */
	@Override
	public final void onUpgrade(SQLiteDatabase database, int arg1, int arg2)
	{
		// Only the classify table is rebuilt. tabel_month_picture survives because onCreate uses
		// IF NOT EXISTS.
		database.execSQL("DROP TABLE IF EXISTS table_classify_file");
		onCreate(database);
	}
	
	public final boolean executeRead(ReadOperation operator) 
	{
		synchronized (lock) 
		{
			// Starts true, unlike in executeWrite, and only an exception sets it false.
			boolean success = true;
			SQLiteDatabase database = null;
			try {
				// Reads also run in a transaction, so an operation that throws leaves nothing
				// committed.
				database = getReadableDatabase();
				database.beginTransaction();
				operator.execute(database);
				// Any exception skips this line, so endTransaction rolls back and false is
				// returned.
				database.setTransactionSuccessful();
			} catch (Exception e) {
				success = false;
				Logger.log(getClass(), "readOperator:" + e.getMessage());
			} finally {
				// Closes the operation's cursor, so an operation may leave it open.
				if (operator.cursor != null) {
					operator.cursor.close();
				}
				// database stays null if opening failed, and then there is no transaction to end.
				if (database != null) {
					database.endTransaction();
					// Closing after every operation means the next call opens the database again.
					database.close();
				}
			}
			return success;
		}
	}

	public final boolean executeWrite(WriteOperation operator) 
	{
		synchronized (lock) 
		{
			boolean success = false;
			SQLiteDatabase database = null;
			try {
				// getWritableDatabase may first create or upgrade the file, which runs onCreate or
				// onUpgrade while the lock is held.
				database = getWritableDatabase();
				database.beginTransaction();
				operator.execute(database);
				// A multi-row operation therefore commits all of its rows or none.
				database.setTransactionSuccessful();
				success = true;
			} catch (Exception e) {
				success = false;
				Logger.log(getClass(), "writeOperator:" + e.getMessage());
			} finally {
				if (database != null) {
					database.endTransaction();
					database.close();
				}
			}
			return success;
		}
	}
}
