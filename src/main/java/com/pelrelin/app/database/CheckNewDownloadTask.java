/*
 * Same check as CheckDownloadExistsTask but against tabel_filedown with a raw query: a matching
 * url sets result to false, and no match leaves result unset.
 */
package com.pelrelin.app.database;

import android.database.sqlite.SQLiteDatabase;

final class CheckNewDownloadTask extends ReadOperation {
    private final String url;

    CheckNewDownloadTask(String str) {
        this.url = str;
    }

    @Override
    public final void execute(SQLiteDatabase database) {
        this.cursor = database.rawQuery("select _id from tabel_filedown where url = ?", new String[]{String.valueOf(this.url)});
        if (this.cursor != null && this.cursor.moveToNext()) {
            this.result = Boolean.valueOf(false);
            this.cursor.close();
        }
    }
}
