/*
 * Single-entry form of InsertFileListBatchTask: binds one FileEntry into the nine table_filelist
 * columns with the same mapping (path to server_path, dir to parent_path, modifyTime to
 * last_modified) and logs once the statement returns.
 */
package com.pelrelin.app.database;

import android.database.sqlite.SQLiteDatabase;

import com.pelrelin.app.FileEntry;

import share.system.Logger;

final class InsertFileTask implements WriteOperation {
    private final FileEntry fileItem;

    InsertFileTask(FileEntry fileItem) {
        this.fileItem = fileItem;
    }

    @Override
    public final void execute(SQLiteDatabase database) {
        database.execSQL("insert into table_filelist (server_path , file_name , parent_path , type , visit_time , create_time , last_modified , ext , size) values (?,?,?,?,?,?,?,?,?)", new Object[]{this.fileItem.path, this.fileItem.name, this.fileItem.dir, this.fileItem.type, Long.valueOf(this.fileItem.visitTime), Long.valueOf(this.fileItem.createTime), Long.valueOf(this.fileItem.modifyTime), this.fileItem.ext, Long.valueOf(this.fileItem.size)});
        Logger.log(getClass(), "insert file is OK");
    }
}
