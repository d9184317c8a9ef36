/*
 * Keeps gallery entries in table_gallery, grouped by an integer type, in a SQLite file named by a
 * per-context prefix plus gallerylist.db. getInstance lazily builds one helper on the application
 * context and release drops it. The static load, save and replace methods take any
 * SQLiteOpenHelper and run under the shared lock. Writes happen inside one transaction, and each
 * method closes the database in finally. Entries travel as AccountInfo objects whose email maps to
 * the name column.
 */
package com.pelrelin.app.database;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.database.sqlite.SQLiteStatement;
import android.text.TextUtils;
import android.util.Log;

import com.pelrelin.app.base.AccountInfo;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public final class GalleryDbHelper extends SQLiteOpenHelper {
    /**
     * Set only inside the synchronized getInstance and cleared in release; volatile makes the new
     * value visible to other threads.
     */
    private static volatile GalleryDbHelper instance;
    /**
     * Monitor shared by the static load, save and replace methods so their database work runs one
     * call at a time.
     */
    public static final byte[] lock = new byte[0];
    private final String galleryTable;
    private final String thumbTable;
    /**
     * These column names match the literals in onCreate, but the SQL below spells those literals
     * out instead of reading these fields, so a rename must change both.
     */
    private final String galleryIdColumn, countColumn, galleryModifyTimeColumn, galleryNameColumn, iconColumn, labelColumn, typeColumn;
    private final String thumbIdColumn, thumbParentNameColumn, thumbHashColumn, thumbNameColumn, thumbPathColumn, thumbModifyTimeColumn, thumbExtColumn, thumbSizeColumn;

    private GalleryDbHelper(final Context context) {
        // Raising version 4 here runs onUpgrade on existing files, which drops both tables and
        // their rows.
        super(context, com.pelrelin.app.util.NetworkUtils.getDatabasePrefix(context) + "gallerylist.db", null, 4);
        galleryTable = "table_gallery";
        thumbTable = "table_gallery_thumb";
        galleryIdColumn = "_id";
        countColumn = "count";
        galleryModifyTimeColumn = "modifyTime";
        galleryNameColumn = "name";
        iconColumn = "icon";
        labelColumn = "label";
        typeColumn = "type";
        thumbIdColumn = "_id";
        thumbParentNameColumn = "parentname";
        thumbHashColumn = "hash";
        thumbNameColumn = "name";
        thumbPathColumn = "path";
        thumbModifyTimeColumn = "modifyTime";
        thumbExtColumn = "ext";
        thumbSizeColumn = "size";
    }

    public static synchronized GalleryDbHelper getInstance(final Context context) {
        if (GalleryDbHelper.instance == null) {
            GalleryDbHelper.instance = new GalleryDbHelper(context.getApplicationContext());
        }
        return GalleryDbHelper.instance;
    }

    /**
     * Returns null for a null helper or on any exception; otherwise returns a list of AccountInfo,
     * empty when no row has the type. The count, modifyTime and type columns are not read back.
     */
    public static ArrayList loadGalleries(final SQLiteOpenHelper sqLiteOpenHelper, final int type) {
        ArrayList list = null;
        if (null == sqLiteOpenHelper)
            return list;
        final long nanoTime = System.nanoTime();
        SQLiteDatabase rd = null;
        Cursor cursor = null;
        synchronized (GalleryDbHelper.lock) {
        try {
            // The type is an int concatenated into the SQL, e.g. 2 gives where type == 2.
            String query = "select * from " + "table_gallery" + " where " + "type" + " == " + type;
            rd = sqLiteOpenHelper.getReadableDatabase();
            cursor = rd.rawQuery(query, null);
            list = new ArrayList();
            cursor.moveToFirst();
            while (!cursor.isAfterLast()) {
                final AccountInfo accountInfo = new AccountInfo();
                accountInfo.setEmail(cursor.getString(cursor.getColumnIndex("name")));
                accountInfo.setIcon(cursor.getString(cursor.getColumnIndex("icon")));
                accountInfo.setLabel(cursor.getString(cursor.getColumnIndex("label")));
                list.add(accountInfo);
                cursor.moveToNext();
            }
            Log.d("timer", "read database time " + (System.nanoTime() - nanoTime) / 1000L / 1000L);
        } catch (Exception e) {
            e.printStackTrace();
            // a failed read yields no list
            return null;
        } finally {
            try {
                if (null != cursor) {
                    cursor.close();
                }
                if (null != rd) {
                    rd.close();
                }
            } catch (Exception e4) {
                e4.printStackTrace();
            }
        }
        }
        return list;
    }

    /**
     * Only the reference is cleared; the helper is not closed, and the next getInstance builds a
     * new one.
     */
    public static synchronized void release() {
        if (GalleryDbHelper.instance != null) {
            GalleryDbHelper.instance = null;
        }
    }

    // Deletes the rows of the given galleries for the type.
    public static boolean saveGalleries(final SQLiteOpenHelper sqLiteOpenHelper, final List galleries, final int type) {
        // Returns false for a null helper, a null or empty list, or any exception, and true only
        // once every delete has run.
        boolean saved = false;
        if (null == sqLiteOpenHelper || null == galleries || galleries.size() <= 0) {
            return saved;
        }
        final long nanoTime = System.nanoTime();
        SQLiteDatabase wd = null;
        synchronized (GalleryDbHelper.lock) {
            try {
                // Each entry's email is bound as name via String.valueOf, so a null email matches
                // the text null.
                final String sql = "delete from " + "table_gallery" + " where " + "type" + " == " + type + " and " + "name" + " == ?";
                wd = sqLiteOpenHelper.getWritableDatabase();
                // All deletes share one transaction. An exception before setTransactionSuccessful
                // leaves it unmarked, so endTransaction in finally rolls back the earlier deletes.
                wd.beginTransaction();
                Iterator iterator = galleries.iterator();
                while (iterator.hasNext()) {
                    wd.execSQL(sql, new Object[] { String.valueOf(((AccountInfo) iterator.next()).getEmail()) });
                }
                wd.setTransactionSuccessful();
                Log.d("timew", "write database time " + (System.nanoTime() - nanoTime) / 1000L / 1000L);
                // Returning here still runs finally, which commits by ending the marked
                // transaction and then closes the database.
                return true;
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                try {
                    if (null != wd) {
                        if (wd.inTransaction()) {
                            wd.endTransaction();
                        }
                        wd.close();
                    }
                } catch (Exception e3) {
                    e3.printStackTrace();
                }
            }
        }
        return saved;
    }

    // Replaces all rows of the type with the given galleries.
    public static boolean replaceGalleries(final SQLiteOpenHelper sqLiteOpenHelper, final List list, final int type, final DbCallback dbCallback) {
        // An empty list passes this check, so the call deletes every row of the type, inserts none
        // and returns true.
        if (null == sqLiteOpenHelper || null == list || list.size() < 0) {
            return false;
        }
        final long nanoTime = System.nanoTime();
        SQLiteDatabase wd = null;
        synchronized (GalleryDbHelper.lock) {
            try {
                // The subquery selects rows of the same type, so this removes exactly the rows
                // whose type equals the argument; e.g. type 1 clears all type-1 rows and leaves
                // the others.
                final String sql = "delete from " + "table_gallery" + " where " + "type" + " in (select " + "type" + " from " + "table_gallery" + " where " + "type" + " == " + type + ")";
                wd = sqLiteOpenHelper.getWritableDatabase();
                // Both statements are compiled once and rebound for each entry; each bind call
                // overwrites the previous row's value.
                final SQLiteStatement deleteStatement = wd.compileStatement(sql);
                final SQLiteStatement insertStatement = wd.compileStatement("insert into " + "table_gallery" + " (" + "count" + ", " + "modifyTime" + ", " + "name" + ", " + "icon" + ", " + "label" + ", " + "type" + ") values(?, ?, ?, ?, ?, ?)");
                wd.beginTransaction();
                deleteStatement.execute();
                final Iterator iterator = list.iterator();
                while (iterator.hasNext()) {
                    final AccountInfo accountInfo = (AccountInfo) iterator.next();
                    String label = accountInfo.getLabel();
                    // bindString rejects null, so an empty or null label is stored as an empty
                    // string. A null email or icon makes it throw, which ends in a rollback and
                    // false.
                    if (TextUtils.isEmpty(label)) {
                        label = "";
                    }
                    // The count column is always written as 0, and modifyTime takes the entry's
                    // expire time.
                    insertStatement.bindLong(1, 0L);
                    insertStatement.bindLong(2, accountInfo.getExpireTime());
                    insertStatement.bindString(3, accountInfo.getEmail());
                    insertStatement.bindString(4, accountInfo.getIcon());
                    insertStatement.bindString(5, label);
                    insertStatement.bindLong(6, type);
                    final long rowId = insertStatement.executeInsert();
                    // A negative row id signals a failed insert; returning false before
                    // setTransactionSuccessful makes finally roll back the delete and the earlier
                    // inserts.
                    if (rowId < 0L) {
                        return false;
                    }
                }
                wd.setTransactionSuccessful();
                Log.d("timew", "write database time " + (System.nanoTime() - nanoTime) / 1000L / 1000L);
                return true;
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                try {
                    if (null != wd) {
                        if (wd.inTransaction()) {
                            wd.endTransaction();
                        }
                        wd.close();
                    }
                } catch (Exception e3) {
                    e3.printStackTrace();
                }
            }
        }
        return false;
    }

    @Override
    public final void onCreate(final SQLiteDatabase sqLiteDatabase) {
        // Both helpers open the same file, so whichever creates it runs this and builds both
        // tables; IF NOT EXISTS lets it run when a table already exists.
        sqLiteDatabase.execSQL("CREATE TABLE IF NOT EXISTS " + "table_gallery" + " (_id integer primary key autoincrement, " + "count" + " int, " + "modifyTime" + " int, " + "type" + " int, " + "name" + " varchar(50), " + "icon" + " varchar(100), " + "label" + " varchar(100))");
        sqLiteDatabase.execSQL("CREATE TABLE IF NOT EXISTS " + "table_gallery_thumb" + " (" + "_id" + " integer primary key autoincrement, " + "size" + " int, " + "modifyTime" + " int, " + "parentname" + " varchar(100), " + "ext" + " varchar(50), " + "name" + " varchar(50), " + "hash" + " varchar(50), " + "path" + " varchar(100))");
    }

    @Override
    public final void onUpgrade(final SQLiteDatabase sqLiteDatabase, final int oldVersion, final int newVersion) {
        // Any version change drops both tables with all their rows before recreating them empty.
        sqLiteDatabase.execSQL("DROP TABLE IF EXISTS " + "table_gallery");
        sqLiteDatabase.execSQL("DROP TABLE IF EXISTS " + "table_gallery_thumb");
        onCreate(sqLiteDatabase);
    }
}
