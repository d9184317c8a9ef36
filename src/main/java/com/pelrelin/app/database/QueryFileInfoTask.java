/*
 * Loads one tabel_file record by url into a DownloadTask, taking the url from the field rather
 * than the row. With no matching row the result is a blank DownloadTask, never null, so
 * FileDownloadDao.getFileInfo checks the id first.
 */
package com.pelrelin.app.database;

import android.database.sqlite.SQLiteDatabase;

import com.pelrelin.app.base.DownloadTask;

final class QueryFileInfoTask extends ReadOperation {
    private final String url;

    QueryFileInfoTask(String str) {
        this.url = str;
    }

    @Override
    public final void execute(SQLiteDatabase database) {
        DownloadTask downloadTask = new DownloadTask();
        this.cursor = database.rawQuery("select _id , name , size , state , date , server_path , path from tabel_file where url = ?", new String[]{String.valueOf(this.url)});
        // Only the first matching row is read if several share the url.
        if (this.cursor != null && this.cursor.moveToNext()) {
            downloadTask.id = this.cursor.getInt(this.cursor.getColumnIndexOrThrow("_id"));
            downloadTask.name = this.cursor.getString(this.cursor.getColumnIndexOrThrow("name"));
            downloadTask.url = this.url;
            downloadTask.path = this.cursor.getString(this.cursor.getColumnIndexOrThrow("path"));
            downloadTask.date = this.cursor.getLong(this.cursor.getColumnIndexOrThrow("date"));
            downloadTask.size = this.cursor.getLong(this.cursor.getColumnIndexOrThrow("size"));
            downloadTask.serverPath = this.cursor.getString(this.cursor.getColumnIndexOrThrow("server_path"));
            this.cursor.close();
        }
        this.result = downloadTask;
    }
}
