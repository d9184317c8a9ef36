/*
 * Looks up the _id of any tabel_file row with the given url and sets result to false when one is
 * found; with no row, result stays unset for the caller to interpret.
 */
package com.pelrelin.app.database;

import android.database.sqlite.SQLiteDatabase;

final class CheckDownloadExistsTask extends ReadOperation {
    private final String url;

    CheckDownloadExistsTask(String str) {
        this.url = str;
    }

    @Override
    public final void execute(SQLiteDatabase database) {
        this.cursor = database.query("tabel_file", new String[]{"_id"}, "url = ?", new String[]{String.valueOf(this.url)}, null, null, null);
        if (this.cursor != null && this.cursor.moveToNext()) {
            this.result = Boolean.valueOf(false);
            this.cursor.close();
        }
    }
}
