/*
 * Inserts a table_filelist row for each FileEntry in the list, mapping path to server_path, dir to
 * parent_path and modifyTime to last_modified, with name, type, visit and create times, ext and
 * size going to their matching columns.
 */
package com.pelrelin.app.database;

import android.database.sqlite.SQLiteDatabase;

import com.pelrelin.app.FileEntry;

import java.util.ArrayList;
import java.util.Iterator;

import share.system.Logger;

final class InsertFileListBatchTask implements WriteOperation {
    private final ArrayList<FileEntry> files;

    InsertFileListBatchTask(ArrayList<FileEntry> arrayList) {
        this.files = arrayList;
    }

    @Override
    public final void execute(SQLiteDatabase database) {
        Iterator it = this.files.iterator();
        while (it.hasNext()) {
            FileEntry fileItem = (FileEntry) it.next();
            database.execSQL("insert into table_filelist (server_path , file_name , parent_path , type , visit_time , create_time , last_modified , ext , size) values (?,?,?,?,?,?,?,?,?)", new Object[]{fileItem.path, fileItem.name, fileItem.dir, fileItem.type, Long.valueOf(fileItem.visitTime), Long.valueOf(fileItem.createTime), Long.valueOf(fileItem.modifyTime), fileItem.ext, Long.valueOf(fileItem.size)});
        }
        // Logged once after the loop, so it appears only if every insert returned without
        // throwing.
        Logger.log(getClass(), "insert filelist is OK");
    }
}
