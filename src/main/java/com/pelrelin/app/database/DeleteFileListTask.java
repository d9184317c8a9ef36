/*
 * Deletes table_filelist rows by server_path for each entry in the list, one statement per entry;
 * an empty list runs nothing, and paths missing from the table match no rows.
 */
package com.pelrelin.app.database;

import android.database.sqlite.SQLiteDatabase;

import com.pelrelin.app.FileEntry;

import java.util.ArrayList;
import java.util.Iterator;

final class DeleteFileListTask implements WriteOperation {
    private final ArrayList<FileEntry> files;

    DeleteFileListTask(ArrayList<FileEntry> arrayList) {
        this.files = arrayList;
    }

    @Override
    public final void execute(SQLiteDatabase database) {
        Iterator it = this.files.iterator();
        while (it.hasNext()) {
            database.execSQL("delete from table_filelist where server_path = ?", new Object[]{((FileEntry) it.next()).path});
        }
    }
}
