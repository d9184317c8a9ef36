/*
 * Write operation that inserts one table_disklist row for each RecordInfo in the given list, all
 * within the transaction opened by runWrite.
 */
package com.pelrelin.app.database;

import android.database.sqlite.SQLiteDatabase;

import com.pelrelin.app.RecordInfo;

import java.util.ArrayList;

import share.system.Logger;

/** 保存磁盘列表 */
final class DiskListInsert implements WriteOperation
{
	final FileListCache owner;
	private final ArrayList disks;

	DiskListInsert(FileListCache owner, ArrayList disks)
	{
		this.owner = owner;
		this.disks = disks;
	}


	@Override
	public void execute(SQLiteDatabase db)
	{
		for (int i = 0; i < disks.size(); i++)
		{
			RecordInfo info = (RecordInfo) disks.get(i);
			final String sql = "insert into table_disklist (disk_position , server_path , disk_name , total_space , free_space) values (?,?,?,?,?)";

			// The values fill disk_position, server_path, disk_name, total_space and free_space in
			// that order, taken from type, title, path, createTime and modifyTime.
			db.execSQL(sql, new Object[]
			{ info.type, info.title, info.path, info.createTime, info.modifyTime });
			Logger.log(getClass(), "insert disklist is OK");
		}
	}
}
