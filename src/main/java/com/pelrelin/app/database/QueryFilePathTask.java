/*
 * Fetches the path column of the tabel_file row for a url as a String; with no row the result
 * stays unset and getFilePath returns an empty string.
 */
package com.pelrelin.app.database;

import android.database.sqlite.SQLiteDatabase;

final class QueryFilePathTask extends ReadOperation {
    private final String url;

    QueryFilePathTask(String str) {
        this.url = str;
    }

    @Override
    public final void execute(SQLiteDatabase database) {
        this.cursor = database.query("tabel_file", new String[]{"path"}, "url = ?", new String[]{String.valueOf(this.url)}, null, null, null);
        if (this.cursor != null && this.cursor.moveToNext()) {
            this.result = this.cursor.getString(0);
            this.cursor.close();
        }
    }
}
