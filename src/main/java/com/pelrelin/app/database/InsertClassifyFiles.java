/*
 * Inserts one table_classify_file row for each element of a raw list, casting each element to
 * AccountInfo, then logs once after the loop.
 */
package com.pelrelin.app.database;

import android.database.sqlite.SQLiteDatabase;

import com.pelrelin.app.base.AccountInfo;

import share.system.Logger;

import java.util.ArrayList;
import java.util.Iterator;

/**
 * 循环插入分类文件缓存
 */
final class InsertClassifyFiles implements WriteOperation
{
	final ClassifyCacheManager manager;
	private final ArrayList classifyFiles;
	InsertClassifyFiles(ClassifyCacheManager aManager, ArrayList classifyFile)
	{
		this.manager = aManager;
		this.classifyFiles = classifyFile;
	}
	
	@Override
	public final void execute(SQLiteDatabase database)
	{
		String sql = "insert into table_classify_file (server_path , name , modifytime , ext , classify_type , size) values (?,?,?,?,?,?)";
		// Any element that is not an AccountInfo throws ClassCastException, and rows inserted
		// before it stay unless the caller wraps this in a transaction.
		for (Iterator iterator = classifyFiles.iterator(); iterator.hasNext();)
		{
			final AccountInfo accountInfo = (AccountInfo) iterator.next();
			 // The six values bind by position to server_path, name, modifytime, ext,
			 // classify_type and size, in that order; an empty list inserts nothing but still
			 // logs.
			 database.execSQL(sql
						, new Object[] { accountInfo.getNickname(),
						accountInfo.getEmail(),
						accountInfo.getExpireTime(),
						accountInfo.getAvatarPath(),
						accountInfo.avatarUrl,
						accountInfo.getLastLoginTime()});
		}
		Logger.log(getClass(), "addClassifyList is OK");
	}
}
