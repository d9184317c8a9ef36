/*
 * Owns the media database, which holds an account table and a check table. Callers pass
 * ReadOperation or WriteOperation objects to runRead and runWrite. Each call locks on
 * MediaDbHelper.lock, opens the database, runs the operation in a transaction, and closes the
 * database afterwards.
 */
package com.pelrelin.app.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public final class MediaDbHelper extends SQLiteOpenHelper {

	private static volatile MediaDbHelper instance;
	public static final byte[] lock = new byte[0];

	private MediaDbHelper(Context context) {
		super(context, "media.db", null, 6);
	}

	public static synchronized MediaDbHelper getInstance(Context context) {
		if (instance == null) {
			instance = new MediaDbHelper(context.getApplicationContext());
		}
		return instance;
	}

	/**
	 * Returns true only if execute finished without throwing. The operation's cursor is closed
	 * before returning, so execute must copy what it needs into result or extras.
	 */
	public final boolean runRead(ReadOperation readOperation) {
		boolean result = false;
		synchronized (MediaDbHelper.lock) {
			SQLiteDatabase db = null;
			try {
				db = this.getReadableDatabase();
				db.beginTransaction();
				readOperation.execute(db);
				db.setTransactionSuccessful();
				result = true;
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				// Runs even on failure, so a cursor opened before an exception is not left open.
				if (readOperation.cursor != null) {
					readOperation.cursor.close();
				}
				if (db != null) {
					db.endTransaction();
					db.close();
				}
			}
		}
		return result;
	}

	/**
	 * Commits only when execute returns normally; any exception leaves the transaction unmarked,
	 * so endTransaction rolls it back and false is returned.
	 */
	public final boolean runWrite(WriteOperation writeOperation) {
		boolean result = false;
		synchronized (MediaDbHelper.lock) {
			SQLiteDatabase db = null;
			try {
				db = getWritableDatabase();
				db.beginTransaction();
				writeOperation.execute(db);
				db.setTransactionSuccessful();
				result = true;
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				if (db != null) {
					db.endTransaction();
					db.close();
				}
			}
		}
		return result;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see android.database.sqlite.SQLiteOpenHelper#onCreate(android.database
	 * .sqlite.SQLiteDatabase)
	 */
	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL("CREATE TABLE IF NOT EXISTS table_media_account (_id integer primary key autoincrement, account varchar(50), deviceID varchar(50), shared_key int )");
		// imgID and localPath are UNIQUE, so inserting a second row with either value already
		// present fails with a constraint error and, inside runWrite, rolls the transaction back.
		db.execSQL("CREATE TABLE IF NOT EXISTS table_media_check (_id integer primary key autoincrement, imgID int UNIQUE, localPath varchar(100) UNIQUE, md5 varchar(50), uploadStatus int ,deviceID varchar(50))");
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * android.database.sqlite.SQLiteOpenHelper#onUpgrade(android.database.sqlite
	 * .SQLiteDatabase, int, int)
	 */
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// Any version change drops both tables and rebuilds them empty through onCreate; stored
		// rows are not carried over.
		db.execSQL("DROP TABLE IF EXISTS table_media_account");
		db.execSQL("DROP TABLE IF EXISTS table_media_check");

		onCreate(db);
	}
}
