/*
 * Deletes the tabel_file row for one url; FileDownloadDao.delDownLoad runs it only after
 * confirming such a row exists.
 */
package com.pelrelin.app.database;

import android.database.sqlite.SQLiteDatabase;

final class DeleteDownloadRecordTask implements WriteOperation {
    private final String url;

    DeleteDownloadRecordTask(String str) {
        this.url = str;
    }

    @Override
    public final void execute(SQLiteDatabase database) {
        database.execSQL("delete from tabel_file where url = ? ", new Object[]{this.url});
    }
}
