/*
 * Read operation that finds the url of a tabel_file row matching both name and size, storing it in
 * result.
 */
package com.pelrelin.app.database;

import android.database.sqlite.SQLiteDatabase;

final class UrlByNameSizeQuery extends ReadOperation
{
    final FileDownloadDao fileDownloadDao;
    private final String name;
    private final long size;

    UrlByNameSizeQuery(final FileDownloadDao fileDownloadDao, final String name, final long size) {
        this.fileDownloadDao = fileDownloadDao;
        this.name = name;
        this.size = size;
    }
    
    @Override
    public final void execute(final SQLiteDatabase sqLiteDatabase) {
        // Both arguments are bound as text, so a null name is matched as the string null and a
        // size of 1024 as "1024".
        this.cursor = sqLiteDatabase.query("tabel_file", new String[] { "url" }, "name = ? and size = ?", new String[] { String.valueOf(this.name), String.valueOf(this.size) }, (String)null, (String)null, (String)null);
        // Only the first match is taken; with none, result keeps its earlier value.
        if (this.cursor != null && this.cursor.moveToNext()) {
            this.result = this.cursor.getString(this.cursor.getColumnIndex("url"));
        }
    }
}
