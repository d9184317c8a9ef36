/*
 * Owns upload.db, whose single upload table stores upload tasks. Reads and writes run as
 * ReadOperation or WriteOperation objects inside a transaction, and the database is closed after
 * each call. The lock is CacheDatabase.LOCK, so these calls wait on any other code holding that
 * lock.
 */
package com.pelrelin.app.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import share.system.Logger;

/**
 * 上传任务的数据库
 */

public final class UploadDbHelper extends SQLiteOpenHelper {
  private static volatile UploadDbHelper instance;
  public static final byte[] lock = new byte[0];

  private UploadDbHelper(Context context, String name, SQLiteDatabase.CursorFactory factory, int version)
  {
    // The factory and version arguments are not used: the helper always opens with a null factory
    // and version 2.
    super(context, name, null, 2);
  }

  public static UploadDbHelper getInstance(Context context)
  {
    if (instance == null)
      instance = new UploadDbHelper(context.getApplicationContext(), "upload.db", null, 2);
    return instance;
  }

  public final boolean runRead(ReadOperation readOperation)
  {
    boolean flag = false;
    // This lock is shared with CacheDatabase, so an upload read cannot overlap work guarded by the
    // same lock.
    synchronized (CacheDatabase.LOCK)
    {
      SQLiteDatabase db = null;
      try
      {
        db = getReadableDatabase();
        db.beginTransaction();
        readOperation.execute(db);
        db.setTransactionSuccessful();
        flag = true;
      }
      catch (Exception e)
      {
        Logger.log(getClass(), "readOperator:" + e.getMessage());
      }
      finally
      {
        // The cursor is closed before returning, so execute must move any data it needs into
        // result or extras.
        if (readOperation.cursor != null)
        {
          readOperation.cursor.close();
        }
        if (db != null)
        {
          // Ending the transaction before the close commits only when setTransactionSuccessful
          // ran; otherwise changes are rolled back.
          db.endTransaction();
          db.close();
        }
      }
    }
    return flag;
  }

  public final boolean runWrite(WriteOperation writeOperation)
  {
    boolean flag = false;
    synchronized (CacheDatabase.LOCK)
    {
      SQLiteDatabase db = null;
      try
      {
        // Returns true only when execute finishes without an exception, which is logged by its
        // message alone.
        db = getWritableDatabase();
        db.beginTransaction();
        writeOperation.execute(db);
        db.setTransactionSuccessful();
        flag = true;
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
          db.close();
        }
      }
    }
    return flag;
  }

  @Override
public void onCreate(SQLiteDatabase db) {
	db.execSQL("CREATE TABLE IF NOT EXISTS upload (_id integer primary key autoincrement,name varchar(100), server_path varchar(100), local_path varchar(100), current_dir varchar(100), state integer, time long, server_name varchar(100), account_name varchar(100),parent_name varchar(100))");
  }

  @Override
public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
      // Moving from an older version discards all stored upload tasks and recreates the table
      // empty.
      db.execSQL("DROP TABLE IF EXISTS upload");
      db.execSQL("CREATE TABLE IF NOT EXISTS upload (_id integer primary key autoincrement,name varchar(100), server_path varchar(100), local_path varchar(100), current_dir varchar(100), state integer, time long, server_name varchar(100), account_name varchar(100),parent_name varchar(100))");
  }
}
