/*
 * Keeps a per-folder listing of image files in its own database, whose file name carries the
 * NetworkUtils prefix. queryByParentName reads all rows for one parent name into FileEntry
 * objects. replaceByParentName swaps that folder's rows for a new list in a single transaction.
 * Both static methods take any SQLiteOpenHelper, normally the singleton from getInstance. Both
 * close the database they opened before returning, so every call reopens it. Database closes and
 * the whole replace run happen under GalleryThumbDbHelper.lock rather than this class's own lock.
 */
package com.pelrelin.app.database;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.database.sqlite.SQLiteStatement;
import android.util.Log;

import com.pelrelin.app.FileEntry;
import com.pelrelin.app.util.NetworkUtils;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * 图片文件浏览的数据库
 */
public final class ImageFileListDbHelper extends SQLiteOpenHelper {

	/**
	 * Set once by getInstance and dropped by clearInstance; volatile so other threads see the
	 * reset.
	 */
	private static volatile ImageFileListDbHelper instance;
	private static final int DB_VERSION_1_4 = 4;
	public static final byte[] lock = new byte[0];
	
	private final String tableName = "table_image_filelist";

    private final String idColumn = "_id";

    private final String isAddColumn = "isAdd";
    
    private final String createTimeColumn = "createTime";
    
    private final String visitTimeColumn = "visitTime";
    
    private final String nameColumn = "name";
    
    private final String folderColumn = "folder";
    
    private final String pathColumn = "path";
    
    private final String parentNameColumn = "parentname";
    
    private final String extColumn = "ext";
    
    private final String sizeColumn = "size";

	private ImageFileListDbHelper(Context context) {
		super(context, NetworkUtils.getDatabasePrefix(context) + "imagefilelist.db", null,
				DB_VERSION_1_4);
	}

	/**
	 * The application context is used, so the singleton never holds on to an Activity;
	 * synchronized so two first callers cannot build two helpers.
	 */
	public static synchronized ImageFileListDbHelper getInstance(Context context) {
		if (instance == null) {
			instance = new ImageFileListDbHelper(context.getApplicationContext());
		}
		return instance;
	}

	/**
	 * Returns the rows whose parentname equals the argument, in cursor order. It returns an empty
	 * list when none match, and null when helper is null.
	 */
	public static ArrayList queryByParentName(SQLiteOpenHelper helper, String parentName)
	  {
	    ArrayList<FileEntry> itemList = null;
	    Cursor cursor = null;
	    SQLiteDatabase db = null;
	    try
	    {
	    	if (helper != null)
		    {
			    // Timing start; the log below divides nanoseconds by 1000 twice to get
			    // milliseconds, e.g. 2,500,000 ns logs 2.
			    long startTime = System.nanoTime();
	    	 
		    	String sql = "select * from " + "table_image_filelist " + "where parentname == ?";
		    	db = helper.getReadableDatabase();
		    	cursor = db.rawQuery(sql, new String[]{String.valueOf(parentName)});
		    	itemList = new ArrayList<FileEntry>();
		    	// moveToFirst on an empty result leaves isAfterLast true, so the loop body never
		    	// runs and the list stays empty.
		    	cursor.moveToFirst();
		    	while (!cursor.isAfterLast()) {
		    		FileEntry item = new FileEntry();
		    		item.isAdd = (int)cursor.getLong(cursor.getColumnIndex("isAdd"));
		    		item.createTime = (int)cursor.getLong(cursor.getColumnIndex("createTime"));
		    		item.visitTime = (int)cursor.getLong(cursor.getColumnIndex("visitTime"));
		    		item.name = cursor.getString(cursor.getColumnIndex("name"));
		    		item.dir = cursor.getString(cursor.getColumnIndex("folder"));
		    		item.path = cursor.getString(cursor.getColumnIndex("path"));
		    		item.ext = cursor.getString(cursor.getColumnIndex("ext"));
		    		item.size = (int)cursor.getLong(cursor.getColumnIndex("size"));
		    		itemList.add(item);
		    		
		    		cursor.moveToNext();
		    	}
		    	Log.e("timer", "time " + (System.nanoTime()-startTime)/1000/1000);
		    }
	    }
	    catch (Exception e)
	    {
	    	e.printStackTrace();
	    	// a failed query yields no list, not a partial one
	    	itemList = null;
	    }finally{
	    	try{
		    	if(cursor != null)
		    		cursor.close();
		    	// The database is closed under the gallery lock so the close cannot overlap a
		    	// replaceByParentName run, which holds the same lock.
		    	if(db != null)
		    		synchronized (GalleryThumbDbHelper.lock) {
		    			db.close();
		    		}
	    	}catch (Exception e) {
				e.printStackTrace();
			}
	    }
	    return itemList;
	  }

	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL("CREATE TABLE IF NOT EXISTS "
				+ tableName
				+ " (_id integer primary key autoincrement, "
				+ "isAdd int, "
				+ "createTime int, "
				+ "visitTime int, "
				+ "name varchar(100), "
				+ "folder varchar(100), "
				+ "path varchar(100), "
				+ "parentname varchar(100), "
				+ "ext varchar(100), "
				+ "size int)");
	}

	/**
	 * After this, the next getInstance call builds a fresh helper; the old one is not closed here.
	 */
	public static synchronized void clearInstance() {
		if (instance != null)
			instance = null;
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion,
			int newVersion) {
			// Any version change drops the table and recreates it empty, so cached listings are
			// rebuilt rather than migrated.
			db.execSQL("DROP TABLE IF EXISTS " + tableName);
			db.execSQL("CREATE TABLE IF NOT EXISTS "
					+ tableName
					+ " (_id integer primary key autoincrement, "
					+ "isAdd int, "
					+ "createTime int, "
					+ "visitTime int, "
					+ "name varchar(100), "
					+ "folder varchar(100), "
					+ "path varchar(100), "
					+ "parentname varchar(100), "
					+ "ext varchar(100), "
					+ "size int)");
	}
	/**
	 * Returns true only when all rows were inserted and the transaction committed. A null helper,
	 * null list or empty list returns false with the table untouched.
	 */
	public static boolean replaceByParentName(SQLiteOpenHelper helper, List list, String parentName, DbCallback callback)
	{
	    SQLiteDatabase database = null;
	    boolean check =  false;
	    if ((helper != null) && (list != null) && (list.size() > 0))
	    {
	    	 // Held for the whole delete-and-insert, so queryByParentName's close cannot run in
	    	 // the middle of it.
	    	 synchronized (GalleryThumbDbHelper.lock) {
	    		 try {
	    			 long startTime = System.nanoTime();
	    			 
				     database = helper.getWritableDatabase();
				     // The subquery selects the same parentname it is compared with, so this
				     // removes every row whose parentname equals the argument.
				     String strDel = "delete from " + "table_image_filelist" + " where parentname in (select parentname from " + "table_image_filelist" + " where parentname == ?)";
				     SQLiteStatement stmDel = database.compileStatement(strDel);
				     stmDel.bindString(1, String.valueOf(parentName));
				     
				     String strAdd = "insert into " + "table_image_filelist" + " (isAdd, createTime, visitTime, name, folder, path, parentname, ext, size) values(?, ?, ?, ?, ?, ?, ?, ?, ?)";
				     SQLiteStatement stmAdd = database.compileStatement(strAdd);
				     
				      // The delete and all inserts share one transaction, so readers see either
				      // the old folder listing or the complete new one.
				      database.beginTransaction();
				      stmDel.execute();
				      Iterator itemIterator = list.iterator();
				      FileEntry item = null;
				      while (itemIterator.hasNext())
				      {
				    	  // Every element must be a FileEntry; any other type throws
				    	  // ClassCastException, which is caught, and false is returned.
				    	  item = (FileEntry) itemIterator.next();
				    	  stmAdd.bindLong(1, item.isAdd);
				    	  stmAdd.bindLong(2, item.createTime);
				    	  stmAdd.bindLong(3, item.visitTime);
				    	  // bindString rejects null with IllegalArgumentException, so name,
				    	  // dir, path, parentName and ext must all be non-null.
				    	  stmAdd.bindString(4, item.name);
				    	  stmAdd.bindString(5, item.dir);
				    	  stmAdd.bindString(6, item.path);
				    	  stmAdd.bindString(7, parentName);
				    	  stmAdd.bindString(8, item.ext);
				    	  stmAdd.bindLong(9, item.size);
				    	  
				    	  // Returning here skips setTransactionSuccessful; the finally block ends
				    	  // the open transaction, which rolls back the delete and earlier inserts,
				    	  // and check stays false.
				    	  if (stmAdd.executeInsert() < 0) {
				    		  return false;
				      }
				    }
				    database.setTransactionSuccessful();
				    
				    database.endTransaction();
				    Log.d("timew", "time " + (System.nanoTime()-startTime)/1000/1000);
				    check = true;
				} catch (Exception e) {
					e.printStackTrace();
				}finally{
					 try {
						 if (database != null) {
							 // Only true when an exception or early return skipped the normal
							 // endTransaction; ending it here without the success mark undoes the
							 // changes.
							 if (database.inTransaction()) {
								 database.endTransaction();
							 }
							 database.close();
						 }
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
	    	} 
	    }
	    return check;
	}
	
}
