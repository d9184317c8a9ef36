/*
 * Stores thumbnail records in table_gallery_thumb, keyed by a parent name, in the same
 * gallerylist.db file and version 4 that GalleryDbHelper opens. getInstance lazily builds one
 * helper on the application context and release drops it. The static load, save and replace
 * methods take any SQLiteOpenHelper, run under this class's lock and close the database before
 * returning. A record's local path is kept in the name column, so replaceThumbs and loadThumbs
 * carry it back and forth; ext is written empty and never read.
 */
package com.pelrelin.app.database;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.database.sqlite.SQLiteStatement;
import android.util.Log;

import com.pelrelin.app.base.GalleryThumbBean;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public final class GalleryThumbDbHelper extends SQLiteOpenHelper
{
    private static volatile GalleryThumbDbHelper instance;
    /**
     * Monitor for the static load, save and replace methods of this class only; GalleryDbHelper
     * uses its own.
     */
    public static final byte[] lock;
    private final String thumbTable;
    /**
     * These names match onCreate, but the SQL below repeats the literals instead of reading these
     * fields, so a rename must change both.
     */
    private final String idColumn, parentNameColumn, hashColumn, nameColumn, pathColumn, modifyTimeColumn, extColumn, sizeColumn;

    static {
        lock = new byte[0];
    }
    
    private GalleryThumbDbHelper(final Context context) {
        // This uses the same file name and version as GalleryDbHelper, so both helpers share one
        // database; whichever opens a new file first runs its own onCreate.
        super(context, com.pelrelin.app.util.NetworkUtils.getDatabasePrefix(context) + "gallerylist.db", null, 4);
        thumbTable = "table_gallery_thumb";
        idColumn = "_id";
        parentNameColumn = "parentname";
        hashColumn = "hash";
        nameColumn = "name";
        pathColumn = "path";
        modifyTimeColumn = "modifyTime";
        extColumn = "ext";
        sizeColumn = "size";
    }
    
    public static synchronized GalleryThumbDbHelper getInstance(final Context context) {
        if (GalleryThumbDbHelper.instance == null) {
            // Keeping the application context stops the singleton from holding a shorter-lived
            // context.
            GalleryThumbDbHelper.instance = new GalleryThumbDbHelper(context.getApplicationContext());
        }
        return GalleryThumbDbHelper.instance;
    }
    
    /**
     * Returns null for a null helper or on any exception; otherwise returns the rows of the parent
     * as GalleryThumbBean objects, empty when there are none.
     */
    public static ArrayList loadThumbs(final SQLiteOpenHelper sqLiteOpenHelper, final String parentName) {
        ArrayList list = null;
        if (null == sqLiteOpenHelper) {
            return list;
        }
        final long nanoTime = System.nanoTime();
        SQLiteDatabase rd = null;
        Cursor cursor = null;
        synchronized (GalleryThumbDbHelper.lock) {
        try {
            final String query = "select * from " + "table_gallery_thumb" + " where " + "parentname" + " == ?";
            rd = sqLiteOpenHelper.getReadableDatabase();
            // parentName goes through String.valueOf, so null is matched as the text null.
            cursor = rd.rawQuery(query, new String[] { String.valueOf(parentName) });
            list = new ArrayList();
            // An empty result leaves the cursor after the last row, so the loop adds nothing.
            cursor.moveToFirst();
            while (!cursor.isAfterLast()) {
                final GalleryThumbBean galleryThumbBean = new GalleryThumbBean();
                galleryThumbBean.setSize(cursor.getLong(cursor.getColumnIndex("size")));
                galleryThumbBean.setModifyTime(cursor.getLong(cursor.getColumnIndex("modifyTime")));
                galleryThumbBean.setPath(cursor.getString(cursor.getColumnIndex("path")));
                // The name column holds what replaceThumbs wrote from getLocalPath.
                galleryThumbBean.setLocalPath(cursor.getString(cursor.getColumnIndex("name")));
                galleryThumbBean.setHash(cursor.getString(cursor.getColumnIndex("hash")));
                list.add(galleryThumbBean);
                cursor.moveToNext();
            }
            // Elapsed nanoseconds divided by 1000 twice give milliseconds.
            Log.e("timer", "time " + (System.nanoTime() - nanoTime) / 1000L / 1000L);
        }
        catch (Exception ex) {
            ex.printStackTrace();
            // a failed read yields no list
            return null;
        }
        finally {
            try {
                if (null != cursor) {
                    cursor.close();
                }
                if (null != rd) {
                    rd.close();
                }
            }
            catch (Exception ex2) {
                ex2.printStackTrace();
            }
        }
        }
        return list;
    }
    
    /**
     * Clears only the reference without closing the helper; the next getInstance builds a new one.
     */
    public static synchronized void release() {
        if (GalleryThumbDbHelper.instance != null) {
            GalleryThumbDbHelper.instance = null;
        }
    }
    
    // Deletes the rows of the given thumbs under the parent.
    public static boolean saveThumbs(final SQLiteOpenHelper sqLiteOpenHelper, final List list, final String parentName) {
        // Returns false for a null helper, a null or empty list, or any exception, and true once
        // each delete has run.
        boolean saved = false;
        if (null == sqLiteOpenHelper || null == list || list.size() <= 0) {
            return saved;
        }
        final long nanoTime = System.nanoTime();
        SQLiteDatabase wd = null;
        synchronized (GalleryThumbDbHelper.lock) {
            final String sql = "delete from " + "table_gallery_thumb" + " where " + "parentname" + " == ?";
            try {
                wd = sqLiteOpenHelper.getWritableDatabase();
                wd.beginTransaction();
                Iterator iterator = list.iterator();
                while (iterator.hasNext()) {
                    // Deletes the row matching both the parent and the bean's local path, with
                    // both values passed through String.valueOf; e.g. parent A with beans x and y
                    // runs two deletes.
                    wd.execSQL(sql + " and " + "name" + " == ?", new Object[] { String.valueOf(parentName), String.valueOf(((GalleryThumbBean) iterator.next()).getLocalPath()) });
                }
                // Marking success before returning makes endTransaction in finally commit; after
                // an exception it rolls the earlier deletes back.
                wd.setTransactionSuccessful();
                Log.d("timew", "time " + (System.nanoTime() - nanoTime) / 1000L / 1000L);
                return true;
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                try {
                    if (null != wd) {
                        wd.endTransaction();
                        wd.close();
                    }
                }
                catch (Exception ex2) {
                    ex2.printStackTrace();
                }
            }
        }
        return saved;
    }
    
    // Replaces all rows under the parent with the given thumbs.
    public static boolean replaceThumbs(final SQLiteOpenHelper sqLiteOpenHelper, final List list, final String parentName, final DbCallback dbCallback) {
        // An empty list returns false here and leaves the parent's rows untouched.
        if (null == sqLiteOpenHelper || null == list || list.size() <= 0) {
            return false;
        }
        final long nanoTime = System.nanoTime();
        SQLiteDatabase wd = null;
        synchronized (GalleryThumbDbHelper.lock) {
            try {
                // The subquery picks rows of the same parent, so the delete removes exactly the
                // rows whose parentname equals the argument.
                final String sql = "delete from " + "table_gallery_thumb" + " where " + "parentname" + " in (select " + "parentname" + " from " + "table_gallery_thumb" + " where " + "parentname" + " == ?)";
                wd = sqLiteOpenHelper.getWritableDatabase();
                final SQLiteStatement deleteStatement = wd.compileStatement(sql);
                // Bound once before the transaction, while the insert statement is rebound for
                // each bean.
                deleteStatement.bindString(1, String.valueOf(parentName));
                final SQLiteStatement insertStatement = wd.compileStatement("insert into " + "table_gallery_thumb" + " (" + "size" + ", " + "modifyTime" + ", " + "parentname" + ", " + "ext" + ", " + "name" + ", " + "hash" + ", " + "path" + ") values(?, ?, ?, ?, ?, ?, ?)");
                // The delete and the inserts commit together or not at all.
                wd.beginTransaction();
                deleteStatement.execute();
                final Iterator iterator = list.iterator();
                while (iterator.hasNext()) {
                    final GalleryThumbBean galleryThumbBean = (GalleryThumbBean) iterator.next();
                    insertStatement.bindLong(1, galleryThumbBean.getSize());
                    insertStatement.bindLong(2, galleryThumbBean.getModifyTime());
                    // Unlike the delete, parentName is bound as is; bindString rejects null, so a
                    // null parent throws here, rolls back and returns false.
                    insertStatement.bindString(3, parentName);
                    insertStatement.bindString(4, "");
                    // Local path, hash and path must be non-null for the same reason.
                    insertStatement.bindString(5, galleryThumbBean.getLocalPath());
                    insertStatement.bindString(6, galleryThumbBean.getHash());
                    insertStatement.bindString(7, galleryThumbBean.getPath());
                    final long rowId = insertStatement.executeInsert();
                    // A negative row id means the insert failed; returning before
                    // setTransactionSuccessful makes finally roll back the delete and the prior
                    // inserts.
                    if (rowId < 0L) {
                        return false;
                    }
                }
                wd.setTransactionSuccessful();
                Log.d("timew", "time " + (System.nanoTime() - nanoTime) / 1000L / 1000L);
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
                }
                catch (Exception ex2) {
                    ex2.printStackTrace();
                }
            }
        }
        return false;
    }
    
    @Override
    public final void onCreate(final SQLiteDatabase sqLiteDatabase) {
        // Builds both tables because the file is shared with GalleryDbHelper; IF NOT EXISTS lets
        // it run when either table already exists.
        sqLiteDatabase.execSQL("CREATE TABLE IF NOT EXISTS " + "table_gallery" + " (_id integer primary key autoincrement, " + "count" + " int, " + "modifyTime" + " int, " + "type" + " int, " + "name" + " varchar(50), " + "icon" + " varchar(100), " + "label" + " varchar(100))");
        sqLiteDatabase.execSQL("CREATE TABLE IF NOT EXISTS " + "table_gallery_thumb" + " (_id integer primary key autoincrement, " + "size" + " int, " + "modifyTime" + " int, " + "parentname" + " varchar(100), " + "ext" + " varchar(50), " + "name" + " varchar(50), " + "hash" + " varchar(50), " + "path" + " varchar(100))");
    }
    
    @Override
    public final void onUpgrade(final SQLiteDatabase sqLiteDatabase, final int oldVersion, final int newVersion) {
        // Only the thumb table is dropped and recreated, discarding its rows; table_gallery is
        // left as it is.
        sqLiteDatabase.execSQL("DROP TABLE IF EXISTS " + "table_gallery_thumb");
        sqLiteDatabase.execSQL("CREATE TABLE IF NOT EXISTS " + "table_gallery_thumb" + " (_id integer primary key autoincrement, " + "size" + " int, " + "modifyTime" + " int, " + "parentname" + " varchar(100), " + "ext" + " varchar(50), " + "name" + " varchar(50), " + "hash" + " varchar(50), " + "path" + " varchar(100))");
    }
}
