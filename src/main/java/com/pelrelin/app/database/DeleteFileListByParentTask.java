/*
 * Removes all table_filelist rows whose parent_path matches, the same column QueryFileListTask
 * uses to list one parent's entries.
 */
package com.pelrelin.app.database;

import android.database.sqlite.SQLiteDatabase;

final class DeleteFileListByParentTask implements WriteOperation {
    private final String parentPath;

    DeleteFileListByParentTask(String str) {
        this.parentPath = str;
    }

    @Override
    public final void execute(SQLiteDatabase database) {
        database.execSQL("delete from table_filelist where parent_path = ?", new Object[]{this.parentPath});
    }
}
