/*
 * Deletes every tabel_filedown row for one url, which can be several since positions are stored
 * per thread id.
 */
package com.pelrelin.app.database;

import android.database.sqlite.SQLiteDatabase;

final class DeleteDownloadTask implements WriteOperation {
    private final String url;

    DeleteDownloadTask(String str) {
        this.url = str;
    }

    @Override
    public final void execute(SQLiteDatabase database) {
        database.execSQL("delete from tabel_filedown where url = ? ", new Object[]{this.url});
    }
}
