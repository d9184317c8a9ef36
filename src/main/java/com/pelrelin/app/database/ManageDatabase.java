/*
 * Singleton SQLite helper whose file name is the current account name from AccountHelper followed
 * by manage.db, holding the tabel_filedown and tabel_file tables. Reads and writes are serialized
 * on LOCK, and each runs in a transaction that is ended, with its database closed, before
 * returning; exceptions are logged and reported as false. clearInstance lets the next getInstance
 * open the file for whichever account is current at that point.
 */
package com.pelrelin.app.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.pelrelin.account.store.AccountHelper;

import share.system.Logger;

public final class ManageDatabase extends SQLiteOpenHelper {
    private static volatile ManageDatabase instance;
    /**
     * Monitor held for the whole of each runRead or runWrite.
     */
    public static final byte[] LOCK = new byte[0]; // 同步锁

    public static synchronized ManageDatabase getInstance(final Context context) {

        if (null == instance) {
            instance = new ManageDatabase(context.getApplicationContext());
        }
        return instance;
    }

    // 重置单例
    public static synchronized void clearInstance() {
        if (null != instance) {
            instance = null;
        }
    }

    private ManageDatabase(final Context context) {
        // The account name is read only here, so switching accounts needs clearInstance before the
        // new account's file is used.
        super(context, AccountHelper.getInstance(context).getAccountName() + "manage.db", null, 3);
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
                // The operation works on a database opened just for this run and closed in the
                // finally block, so it must not keep that handle.
                readOperator.execute(database);
                database.setTransactionSuccessful();
            } catch (Exception e) {
                suc = false;
                Logger.log(getClass(), "readOperator:" + e.getMessage());
            } finally {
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
                // A thrown exception skips this line, so endTransaction rolls back every statement
                // the operation issued.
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
        db.execSQL("CREATE TABLE IF NOT EXISTS tabel_filedown "
                + "(_id integer primary key autoincrement, url varchar(100), "
                + "threadid int, position integer)");
        db.execSQL("CREATE TABLE IF NOT EXISTS tabel_file "
                + "(_id integer primary key autoincrement,url varchar(100), "
                + "path varchar(100), size integer, state int, "
                + "name varchar(20), date integer, server_path varchar(100))");

    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        db.execSQL("DROP TABLE IF EXISTS tabel_filedown");
        db.execSQL("DROP TABLE IF EXISTS tabel_file");
        // Upgrading drops both tables and rebuilds them through onCreate, discarding all stored
        // rows.
        onCreate(db);
    }

}
