/*
 * Deletes the table_filelist rows whose server_path equals the entry's path field; no other
 * FileEntry field is used, matching how InsertFileTask stores path into server_path.
 */
package com.pelrelin.app.database;

import android.database.sqlite.SQLiteDatabase;

import com.pelrelin.app.FileEntry;

final class DeleteFileListItemTask implements WriteOperation {
    private final FileEntry fileItem;

    DeleteFileListItemTask(FileEntry fileItem) {
        this.fileItem = fileItem;
    }

    @Override
    public final void execute(SQLiteDatabase database) {
        database.execSQL("delete from table_filelist where server_path = ?", new Object[]{this.fileItem.path});
    }
}
