/*
 * Counts tabel_file rows whose path equals the given one and stores the count as an Integer;
 * FileDownloadDao.getSamePathNum treats an unset result as zero.
 */
package com.pelrelin.app.database;

import android.database.sqlite.SQLiteDatabase;

final class CountSamePathTask extends ReadOperation {
    private final String path;

    CountSamePathTask(String str) {
        this.path = str;
    }

    @Override
    public final void execute(SQLiteDatabase database) {
        this.cursor = database.rawQuery("select count(_id) from tabel_file where path = ?", new String[]{String.valueOf(this.path)});
        if (this.cursor != null && this.cursor.moveToNext()) {
            this.result = Integer.valueOf(this.cursor.getInt(0));
            this.cursor.close();
        }
    }
}
