/*
 * Clears tabel_month_picture row by row while keeping the table and its schema, as a write
 * operation run on the database it is handed.
 */
package com.pelrelin.app.database;

import android.database.sqlite.SQLiteDatabase;

/**
 * 删除所有图片
 */

final class DeleteAllMonthPictures implements WriteOperation
{
	final ClassifyCacheManager manager;
	
	DeleteAllMonthPictures(ClassifyCacheManager aManager)
	{
		manager=aManager;
	}
	
	@Override
	public final void execute(SQLiteDatabase database)
	{
		// Binding 0 as the bound selects every row with a positive _id.
		database.execSQL("delete from tabel_month_picture where _id > ?", new Object[]{0});
	}
}
