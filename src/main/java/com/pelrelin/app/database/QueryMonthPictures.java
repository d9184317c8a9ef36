/*
 * Loads every tabel_month_picture row for one month_time value, newest modifytime first, into
 * GalleryThumbBeans that are returned as an ArrayList in result.
 */
package com.pelrelin.app.database;

import android.database.sqlite.SQLiteDatabase;

import com.pelrelin.app.base.GalleryThumbBean;

import java.util.ArrayList;

/**
 * 获取当前月份的图片
 */

final class QueryMonthPictures extends ReadOperation
{
	final ClassifyCacheManager manager;
	private final String month;
	
	QueryMonthPictures(ClassifyCacheManager aManager, String aMonth)
	{
		manager=aManager;
		month=aMonth;
	}
	
	@Override
	public final void execute(SQLiteDatabase database)
	{
		final ArrayList monthPictureList=new ArrayList();
		// month passes through String.valueOf, so a null month is queried as the text "null" and
		// usually returns an empty list instead of failing.
		cursor=database.rawQuery("select * from tabel_month_picture where month_time =? ORDER BY modifytime DESC ",
																				new String[]{String.valueOf(month)});
		GalleryThumbBean bean;
		while(cursor!=null&&cursor.moveToNext())
		{
			bean=new GalleryThumbBean();
			// Reads mirror the swapped writes of InsertMonthPictures. hash, written from
			// albumName, comes back as albumName.
			bean.setLocalPath(cursor.getString(cursor.getColumnIndex("name")));
			bean.setName(cursor.getString(cursor.getColumnIndex("server_path")));
			bean.setDateAdded(cursor.getLong(cursor.getColumnIndex("size")));
			bean.setFileSize(cursor.getLong(cursor.getColumnIndex("modifytime")));
			bean.setAlbumName(cursor.getString(cursor.getColumnIndex("hash")));
			//利用fileType字段来添加月份时间
			bean.fileType=cursor.getString(cursor.getColumnIndex("month_time"));
			// Each bean keeps its month in fileType, so later code can tell which month a bean
			// belongs to without the list's context; when no row matches, the list is empty.
			monthPictureList.add(bean);
		}
		// The list is assigned before the cursor closes; the beans hold strings and numbers copied
		// out of the cursor, so closing it does not affect them.
		result=monthPictureList;
		if(cursor!=null)
			cursor.close();
	}
}
