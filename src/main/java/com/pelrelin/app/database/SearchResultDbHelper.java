/*
 * Owns searchresult.db, which holds the single tabel_searchresult table, and runs the
 * search-result operations that SearchResultManager builds. Both run methods lock on
 * SearchResultDbHelper.lock and wrap the operation in a transaction. Neither closes the database
 * or the operation's cursor, so a cursor from runRead is still readable by the caller.
 * deleteDatabaseFile closes the connection and removes the file.
 */
package com.pelrelin.app.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import share.system.Logger;

import java.io.File;

public final class SearchResultDbHelper extends SQLiteOpenHelper {

	private static volatile SearchResultDbHelper instance;
	private final static int DB_VERSION_1_4 = 4;
	private final String packageName;
	public final static byte[] lock = new byte[0];
	

	private SearchResultDbHelper(Context context) { 
		super(context, "searchresult.db", null, DB_VERSION_1_4);
		packageName = context.getPackageName();
	}

	/**
	 * The application context is used so the singleton never holds on to an Activity; synchronized
	 * so concurrent first calls build one helper.
	 */
	public static synchronized SearchResultDbHelper getInstance(Context context) {
		if (instance == null) {
			instance = new SearchResultDbHelper(context.getApplicationContext());
		}
		return instance;
	}

	/* (non-Javadoc)
	 * @see android.database.sqlite.SQLiteOpenHelper#onCreate(android.database.sqlite.SQLiteDatabase)
	 */
	@Override
	public void onCreate(SQLiteDatabase db) {
		 db.execSQL("CREATE TABLE IF NOT EXISTS tabel_searchresult (_id integer primary key autoincrement, path varchar(4096), modifyTime long, type varchar(20), name varchar(260), size long, ext varchar(20), favorite_state integer, download_url varchar(4096))");
	}

	/* (non-Javadoc)
	 * @see android.database.sqlite.SQLiteOpenHelper#onUpgrade(android.database.sqlite.SQLiteDatabase, int, int)
	 */
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// Any version change discards all stored search results and recreates the table empty.
		db.execSQL("DROP TABLE IF EXISTS tabel_searchresult");
		db.execSQL("CREATE TABLE IF NOT EXISTS tabel_searchresult (_id integer primary key autoincrement, path varchar(4096), modifyTime long, type varchar(20), name varchar(260), size long, ext varchar(20), favorite_state integer, download_url varchar(4096))");
	}
	
	/**
	 * Returns true when execute completes without throwing. Failures are logged with only the
	 * exception message and then swallowed.
	 */
	public final boolean runRead(ReadOperation readOperation)
	  {
	    boolean result = false;
	    synchronized (SearchResultDbHelper.lock)
	    {
	      SQLiteDatabase db = null;
	      try
	      {
	        db = getReadableDatabase();
	        db.beginTransaction();

	        readOperation.execute(db);
	        db.setTransactionSuccessful();
	        result = true;
	      }
	      catch (Exception e)
	      {
	        Logger.log(getClass(), "readOperator:" + e.getMessage());
	      }
	      finally
	      {
	        // Only the transaction is ended; the database stays open and readOperation.cursor is
	        // left for the caller to close.
	        if (db != null)
	        {
	          db.endTransaction();
	        }
	      }
	    }
	    return result;
	  }
	
	/**
	 * Returns true only when execute completes. An exception is logged and the transaction is
	 * ended without being marked successful, so its changes are rolled back.
	 */
	public final boolean runWrite(WriteOperation writeOperation)
	  {
	    boolean result = false;
	    synchronized (SearchResultDbHelper.lock)
	    {
	      SQLiteDatabase db = null;
	      try
	      {
	        db = getWritableDatabase();
	        db.beginTransaction();
	        writeOperation.execute(db);
	        db.setTransactionSuccessful();
	        result = true;
	      }
	      catch (Exception e)
	      {
	        Logger.log(getClass(), "writeOperator:" + e.getMessage());
	      }
	      finally
	      {
	        if (db != null)
	        {
	          db.endTransaction();
	        }
	      }
	    }
	    return result;
	  }

	/**
	 * Opens the database just to learn its file path, closes it, then deletes the file. A later
	 * getWritableDatabase creates a new file and runs onCreate again.
	 */
	public final void deleteDatabaseFile()
	  {
	    SQLiteDatabase db = getWritableDatabase();
	    if (db != null)
	    {
	            File myDatabaseFile = new File(db.getPath());
	            db.close();
	            if (myDatabaseFile.exists())
	              myDatabaseFile.delete();
	    }
	  }
}
