/*
 * Singleton helper for equipment.db that runs read and write operations one at a time under LOCK.
 * Each run uses its own transaction, which is ended, and its database is closed before the method
 * returns. Exceptions from an operation are logged and reported as a false return. The schema is
 * the tabel_equipment table, recreated empty when an older version is opened.
 */
package com.pelrelin.app.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import share.system.Logger;

public final class EquipmentDatabase extends SQLiteOpenHelper {
    private static volatile EquipmentDatabase instance;
    /**
     * Monitor shared by runRead and runWrite, so that only one operation touches the file at a
     * time.
     */
    public static final byte[] LOCK = new byte[0]; // 同步锁

    public static synchronized EquipmentDatabase getInstance(final Context context) {
        if (null == instance) {
            // Keeps the application context, so the singleton does not hold on to an activity.
            instance = new EquipmentDatabase(context.getApplicationContext());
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
                // Releases the cursor a query left open, such as the one from OnlineStatusQuery,
                // even when execute threw.
                if (null != readOperator.cursor) {
                    readOperator.cursor.close();
                }
                if (null != database) {
                    database.endTransaction();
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
                // Without this mark, endTransaction rolls back, so a write that throws leaves the
                // table as it was before the run.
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

    private EquipmentDatabase(Context context) {
        // Schema version 5; opening an older file routes to onUpgrade.
        super(context, "equipment.db", null, 5);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE IF NOT EXISTS tabel_equipment "
                + "(_id integer primary key autoincrement, name varchar(100), nickname varchar(100), "
                + "uid integer, online int, "
                + "host varchar(50), port int, nathost varchar(50), natport int, type int, "
				+ "versionCode varchar(50), hardwareVersion varchar(50))");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Dropping the table discards all saved devices on upgrade; the next saveEquipment refills
        // it.
        db.execSQL("DROP TABLE IF EXISTS tabel_equipment");
        db.execSQL("CREATE TABLE IF NOT EXISTS tabel_equipment "
                + "(_id integer primary key autoincrement, name varchar(100), nickname varchar(100), "
                + "uid integer, online int, "
                + "host varchar(50), port int, nathost varchar(50), natport int, type int, "
                + "versionCode varchar(50), hardwareVersion varchar(50))"); 
    }

}
