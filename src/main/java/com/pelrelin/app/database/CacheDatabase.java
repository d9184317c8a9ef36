/*
 * Opens cache.db through one shared helper and runs read or write operations on it inside a
 * transaction. Each run takes the LOCK monitor, opens the database, lets the operation act, marks
 * success, then ends the transaction and closes the database, so calls are serialized and no
 * connection outlives one run. Exceptions are logged and returned as false rather than thrown. The
 * schema is a single tabel_cache table, recreated empty when an older version is opened.
 */
package com.pelrelin.app.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import share.system.Logger;

public final class CacheDatabase extends SQLiteOpenHelper {
    private static volatile CacheDatabase instance;
    /**
     * Shared monitor for runRead and runWrite; the zero-length array serves only as an object to
     * lock on.
     */
    public static final byte[] LOCK = new byte[0]; // 同步锁

    private CacheDatabase(final Context context) {
        // Schema version 3; opening a file stored with an older version makes SQLiteOpenHelper
        // call onUpgrade.
        super(context, "cache.db", null, 3);
    }

    public static synchronized CacheDatabase getInstance(final Context context) {
        if (null == instance) {
            // Keeps the application context, so the singleton does not hold on to an activity.
            instance = new CacheDatabase(context.getApplicationContext());
        }
        return instance;
    }

    /** 执行读操作 */
    public boolean runRead(ReadOperation readOperator) {
        // 串行化读写
        synchronized (LOCK) {
            SQLiteDatabase database = null;
            boolean suc = true;
            try {
                database = getReadableDatabase();
                database.beginTransaction();
                readOperator.execute(database);
                database.setTransactionSuccessful();
            } catch (Exception e) {
                suc = false;
                Logger.log(getClass(), "readOperator:" + e.getMessage());
            } finally {
                // The operation's cursor is closed here even when execute threw, so a query left
                // open is released before the database closes.
                if (null != readOperator.cursor) {
                    readOperator.cursor.close();
                }
                if (null != database) {
                    database.endTransaction();
                    // The database is closed after every run, so the next call reopens it through
                    // getReadableDatabase or getWritableDatabase.
                    database.close();
                }
            }
            return suc;
        }
    }

    /** 执行写操作 */
    public boolean runWrite(WriteOperation writeOperator) {
        // 串行化读写
        synchronized (LOCK) {
            SQLiteDatabase database = null;
            boolean suc = true;
            try {
                database = getWritableDatabase();
                database.beginTransaction();
                writeOperator.execute(database);
                database.setTransactionSuccessful();
            } catch (Exception e) {
                suc = false;
                Logger.log(getClass(), "writeOperator:" + e.getMessage());
            } finally {
                if (null != database) {
                    database.endTransaction();
                    database.close();
                }
            }
            return suc;
        }
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE IF NOT EXISTS tabel_cache "
                + "(_id integer primary key autoincrement,url varchar(100), "
                + "path varchar(100), name varchar(100), "
                + "type int, date integer, size integer, "
                + "local_modified integer, local_bytes integer, "
                + "time varchar(100),ext varchar(100),lastModified varchar(100)," +
				"position integer,equipmentname varchar(100))");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Upgrading drops tabel_cache and recreates it, so every cached row is lost on a version
        // change.
        db.execSQL("DROP TABLE IF EXISTS tabel_cache");
        db.execSQL("CREATE TABLE IF NOT EXISTS tabel_cache "
                + "(_id integer primary key autoincrement,url varchar(100), "
                + "path varchar(100), name varchar(100), "
                + "type int, date integer, size integer, "
                + "local_modified integer, local_bytes integer, "
                + "time varchar(100),ext varchar(100),lastModified varchar(100)," +
				"position integer,equipmentname varchar(100))");
    }

}
