/*
 * Inserts one tabel_file row from a DownloadTask, binding name, size, state, url, path, date and
 * serverPath in that column order; _id is left to the database and positions live in
 * tabel_filedown instead.
 */
package com.pelrelin.app.database;

import android.database.sqlite.SQLiteDatabase;

import com.pelrelin.app.base.DownloadTask;

final class InsertDownloadFileTask implements WriteOperation {
    private final DownloadTask downloadTask;

    InsertDownloadFileTask(DownloadTask downloadTask) {
        this.downloadTask = downloadTask;
    }

    @Override
    public final void execute(SQLiteDatabase database) {
        database.execSQL("insert into tabel_file (name , size , state , url , path , date , server_path) values (?,?,?,?,?,?,?)", new Object[]{this.downloadTask.name, Long.valueOf(this.downloadTask.size), Integer.valueOf(this.downloadTask.state), this.downloadTask.url, this.downloadTask.path, Long.valueOf(this.downloadTask.date), this.downloadTask.serverPath});
    }
}
