/*
 * Reads every table_disklist row in ascending disk_position order into RecordInfo objects, reusing
 * its fields: type holds disk_position, title server_path, path disk_name, createTime total_space
 * and modifyTime free_space.
 */
package com.pelrelin.app.database;

import android.database.sqlite.SQLiteDatabase;

import com.pelrelin.app.RecordInfo;

import java.util.ArrayList;

final class QueryDiskListTask extends ReadOperation {
    QueryDiskListTask() {
    }

    @Override
    public final void execute(SQLiteDatabase database) {
        ArrayList arrayList = new ArrayList();
        this.cursor = database.rawQuery("select * from table_disklist ORDER BY disk_position ASC ", null);
        while (this.cursor != null && this.cursor.moveToNext()) {
            RecordInfo recordInfo = new RecordInfo();
            // getColumnIndex returns -1 for a missing column instead of throwing, unlike the
            // getColumnIndexOrThrow calls in the download queries.
            recordInfo.type = this.cursor.getInt(this.cursor.getColumnIndex("disk_position"));
            recordInfo.title = this.cursor.getString(this.cursor.getColumnIndex("server_path"));
            recordInfo.path = this.cursor.getString(this.cursor.getColumnIndex("disk_name"));
            recordInfo.createTime = this.cursor.getLong(this.cursor.getColumnIndex("total_space"));
            recordInfo.modifyTime = this.cursor.getLong(this.cursor.getColumnIndex("free_space"));
            arrayList.add(recordInfo);
        }
        this.result = arrayList;
        if (this.cursor != null) {
            this.cursor.close();
        }
    }
}
