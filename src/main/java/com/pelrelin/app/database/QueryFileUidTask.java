/*
 * Fetches the _id of the tabel_file row for a url as an Integer; an unset result makes
 * FileDownloadDao.getFileUid return -1.
 */
package com.pelrelin.app.database;

import android.database.sqlite.SQLiteDatabase;

final class QueryFileUidTask extends ReadOperation {
    private final String url;

    QueryFileUidTask(String str) {
        this.url = str;
    }

    @Override
    public final void execute(SQLiteDatabase database) {
        this.cursor = database.query("tabel_file", new String[]{"_id"}, "url = ?", new String[]{String.valueOf(this.url)}, null, null, null);
        if (this.cursor != null && this.cursor.moveToNext()) {
            this.result = Integer.valueOf(this.cursor.getInt(0));
            this.cursor.close();
        }
    }
}
