/*
 * Singleton SQLite helper for a file named by the NetworkUtils.getDatabasePrefix value followed by
 * filelist.db, holding table_disklist and table_filelist. runRead and runWrite take LOCK, open the
 * database, run the given operation inside a transaction, then end the transaction and close the
 * database, logging any exception and returning false. clearInstance drops the cached helper so
 * the next getInstance builds a new one that can pick up a different prefix.
 */
package com.pelrelin.app.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.pelrelin.app.util.NetworkUtils;

import share.system.Logger;

public final class FileListDatabase extends SQLiteOpenHelper {
    private static volatile FileListDatabase instance;
    /**
     * Zero-length array used only as the lock object that serializes runRead and runWrite.
     */
    public static final byte[] LOCK = new byte[0]; // 同步锁

    public static synchronized FileListDatabase getInstance(final Context context) {

        if (null == instance) {
            instance = new FileListDatabase(context.getApplicationContext());
        }
        return instance;
    }

    // 重置单例
    public static synchronized void clearInstance() {
        if (null != instance) {
            // Only the reference is dropped; the old helper is not closed here, and runs that
            // already hold it finish on it.
            instance = null;
        }
    }

    private FileListDatabase(final Context context) {
        // The file name depends on what NetworkUtils returns at construction, so it stays fixed
        // for the life of this instance.
        super(context, NetworkUtils.getDatabasePrefix(context) + "filelist.db", null, 1);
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
                // Closes any cursor the operation left in its cursor field, including when execute
                // threw.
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
                // Only reached when execute returns normally; otherwise endTransaction rolls the
                // work back.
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
        // 磁盘列表
        db.execSQL("CREATE TABLE IF NOT EXISTS table_disklist "
                + "(_id integer primary key autoincrement,disk_position integer, server_path varchar(50), " + "disk_name varchar(50), total_space varchar(50), free_space varchar(50))");
        // 文件列表
        db.execSQL("CREATE TABLE IF NOT EXISTS table_filelist "
                + "(_id integer primary key autoincrement,server_path varchar(100), "
                + "file_name varchar(100), parent_path varchar(100), "
                + "type varchar(10), visit_time varchar(100), create_time varchar(100), "
                + "last_modified varchar(100), ext varchar(10), size integer)");

    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        db.execSQL("DROP TABLE IF EXISTS table_disklist");
        db.execSQL("DROP TABLE IF EXISTS table_filelist");
        // Both tables are dropped and rebuilt through onCreate, so cached disks and file listings
        // are discarded on upgrade.
        onCreate(db);
    }

}
