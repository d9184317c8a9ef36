/*
 * Renames a table_filelist entry: rows whose server_path equals the old entry's path take the new
 * entry's name and path, while parent_path and the other columns stay unchanged.
 */
package com.pelrelin.app.database;

import android.database.sqlite.SQLiteDatabase;

import com.pelrelin.app.FileEntry;

import share.system.Logger;

final class UpdateFilePathTask implements WriteOperation {
    private final FileEntry oldItem;
    private final FileEntry newItem;

    UpdateFilePathTask(FileEntry fileItem, FileEntry fileItem2) {
        this.oldItem = fileItem;
        this.newItem = fileItem2;
    }

    @Override
    public final void execute(SQLiteDatabase database) {
        database.execSQL("update table_filelist set file_name = ? , server_path = ?  where server_path = ?", new Object[]{this.newItem.name, this.newItem.path, this.oldItem.path});
        Logger.log(getClass(), "update file path is " + this.newItem.path);
    }
}
