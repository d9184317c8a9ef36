/*
 * Drops tabel_month_picture entirely, schema included, and logs that it did; IF EXISTS makes a
 * repeated run a no-op instead of an error.
 */
package com.pelrelin.app.database;

import android.database.sqlite.SQLiteDatabase;

import share.system.Logger;

/**
 * 删除月份图片表
 */

final class DropMonthPictureTable implements WriteOperation
{
	final ClassifyCacheManager manager;
	
	DropMonthPictureTable(ClassifyCacheManager aManager)
	{
		manager=aManager;
	}
	
	@Override
	public final void execute(SQLiteDatabase database)
	{
		database.execSQL("DROP TABLE IF EXISTS tabel_month_picture");
		Logger.log(getClass(), "delete tabel_month_picture");
	}
}
