/*
 * Lists the stored children of one parent_path from table_filelist as FileEntry objects, reversing
 * the column mapping used by InsertFileTask. Rows sort by type descending, then file_name
 * ascending, as SQLite compares the stored values. An unknown parent gives an empty list.
 */
package com.pelrelin.app.database;

import android.database.sqlite.SQLiteDatabase;

import com.pelrelin.app.FileEntry;

import java.util.ArrayList;

final class QueryFileListTask extends ReadOperation {
    private final String parentPath;

    QueryFileListTask(String str) {
        this.parentPath = str;
    }

    @Override
    public final void execute(SQLiteDatabase database) {
        ArrayList arrayList = new ArrayList();
        // String.valueOf turns a null parentPath into the text "null", so the query then matches
        // rows holding that literal.
        this.cursor = database.rawQuery("select * from table_filelist where parent_path = ? ORDER BY type DESC,file_name ASC ", new String[]{String.valueOf(this.parentPath)});
        while (this.cursor != null && this.cursor.moveToNext()) {
            FileEntry fileItem = new FileEntry();
            fileItem.path = this.cursor.getString(this.cursor.getColumnIndex("server_path"));
            fileItem.name = this.cursor.getString(this.cursor.getColumnIndex("file_name"));
            fileItem.dir = this.cursor.getString(this.cursor.getColumnIndex("parent_path"));
            fileItem.type = this.cursor.getString(this.cursor.getColumnIndex("type"));
            fileItem.visitTime = this.cursor.getLong(this.cursor.getColumnIndex("visit_time"));
            fileItem.createTime = this.cursor.getLong(this.cursor.getColumnIndex("create_time"));
            fileItem.modifyTime = this.cursor.getLong(this.cursor.getColumnIndex("last_modified"));
            fileItem.ext = this.cursor.getString(this.cursor.getColumnIndex("ext"));
            fileItem.size = this.cursor.getInt(this.cursor.getColumnIndex("size"));
            arrayList.add(fileItem);
        }
        this.result = arrayList;
        if (this.cursor != null) {
            this.cursor.close();
        }
    }
}
