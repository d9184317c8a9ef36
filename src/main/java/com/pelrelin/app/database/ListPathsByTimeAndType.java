/*
 * Collects the path of each cache row at one time value whose type differs from the given one, and
 * returns the paths as an ArrayList in result.
 */
package com.pelrelin.app.database;

import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;

final class ListPathsByTimeAndType extends ReadOperation
{
	final CacheManager manager;
	private final String time;
	private final int type;
	
	ListPathsByTimeAndType(CacheManager aManager, String aTime, int aType)
	{
		manager=aManager;
		time=aTime;
		type=aType;
	}
	
	@Override
	public final void execute(SQLiteDatabase database)
	{
		cursor=database.query("tabel_cache", 
				new String[]{"path"}, 
				"time =? and type <>?",
				new String[]{time,String.valueOf(type)}, null, null, null);
		// The column index is looked up once and reused for every row; when no row matches, result
		// is an empty list.
		final int index=cursor.getColumnIndex("path");
		if(cursor!=null)
		{
			ArrayList<String> list=new ArrayList<String>();
			while(cursor.moveToNext())
				list.add(cursor.getString(index));
			result=list;
		}
		else
			result=null;
	}
}
