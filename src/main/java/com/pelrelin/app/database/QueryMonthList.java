/*
 * Returns in result the distinct month_time values of tabel_month_picture, in descending order,
 * and logs how many it found.
 */
package com.pelrelin.app.database;

import android.database.sqlite.SQLiteDatabase;

import share.system.Logger;

import java.util.ArrayList;

/**
 * 获取有图片的月份
 */
final class QueryMonthList extends ReadOperation
{
	final ClassifyCacheManager manager;
	
	QueryMonthList(ClassifyCacheManager aManager)
	{
		manager=aManager;
	}
	
	@Override
	public final void execute(SQLiteDatabase database)
	{
		final ArrayList monthList=new ArrayList();
		// DISTINCT collapses the many pictures of one month into one entry, and the descending
		// order compares month_time values as they are stored.
		cursor=database.rawQuery("select distinct month_time from tabel_month_picture ORDER BY month_time DESC", null);
		if(cursor!=null)
		{
			while(cursor.moveToNext())
				monthList.add(cursor.getString(cursor.getColumnIndex("month_time")));
		}
		Logger.log(ClassifyCacheManager.class,new StringBuilder("getMonthList() monthList.size:").append(monthList.size()).toString());
		// An empty table yields an empty list, not null, and the size logged just before it is 0.
		result=monthList;
		if(cursor!=null)
			cursor.close();
	}
}
