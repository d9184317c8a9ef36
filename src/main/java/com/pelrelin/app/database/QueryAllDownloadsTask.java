/*
 * Lists downloads by joining tabel_filedown to tabel_file on url, ordered by tabel_filedown._id
 * descending, and builds one DownloadTask per joined row carrying its saved position. A url with
 * several position rows yields several tasks, and a url with none is dropped by the inner join.
 * The result is set to a list in every case, empty when nothing matches.
 */
package com.pelrelin.app.database;

import android.database.sqlite.SQLiteDatabase;

import com.pelrelin.app.base.DownloadTask;

import java.util.ArrayList;

final class QueryAllDownloadsTask extends ReadOperation {
    QueryAllDownloadsTask() {
    }

    @Override
    public final void execute(SQLiteDatabase database) {
        ArrayList arrayList = new ArrayList();
        this.cursor = database.rawQuery("select tabel_file._id , tabel_file.name , tabel_file.path , tabel_file.size , tabel_file.state , tabel_file.date , tabel_file.url , tabel_file.server_path , tabel_filedown.position from tabel_filedown inner join tabel_file on tabel_filedown.url = tabel_file.url ORDER BY tabel_filedown._id DESC", null);
        while (this.cursor != null && this.cursor.moveToNext()) {
            DownloadTask downloadTask = new DownloadTask();
            // _id here is the tabel_file id, since only that table's _id is selected.
            downloadTask.id = this.cursor.getInt(this.cursor.getColumnIndexOrThrow("_id"));
            downloadTask.name = this.cursor.getString(this.cursor.getColumnIndexOrThrow("name"));
            downloadTask.url = this.cursor.getString(this.cursor.getColumnIndexOrThrow("url"));
            downloadTask.path = this.cursor.getString(this.cursor.getColumnIndexOrThrow("path"));
            downloadTask.date = this.cursor.getLong(this.cursor.getColumnIndexOrThrow("date"));
            downloadTask.state = this.cursor.getInt(this.cursor.getColumnIndexOrThrow("state"));
            downloadTask.size = this.cursor.getLong(this.cursor.getColumnIndexOrThrow("size"));
            downloadTask.serverPath = this.cursor.getString(this.cursor.getColumnIndexOrThrow("server_path"));
            downloadTask.position = this.cursor.getLong(this.cursor.getColumnIndexOrThrow("position"));
            // One download thread: its position is the byte count written so far.
            downloadTask.curSize = downloadTask.position;
            arrayList.add(downloadTask);
        }
        this.result = arrayList;
        if (this.cursor != null) {
            this.cursor.close();
        }
    }
}
