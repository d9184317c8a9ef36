/*
 * Read operation that looks up the size stored for a URL in tabel_file and keeps it in result as a
 * long.
 */
package com.pelrelin.app.database;

import android.database.sqlite.SQLiteDatabase;

final class SizeByUrlQuery extends ReadOperation
{
    final FileDownloadDao fileDownloadDao;
    private final String url;

    SizeByUrlQuery(final FileDownloadDao fileDownloadDao, final String url) {
        this.fileDownloadDao = fileDownloadDao;
        this.url = url;
    }
    
    @Override
    public final void execute(final SQLiteDatabase sqLiteDatabase) {
        this.cursor = sqLiteDatabase.rawQuery("select size from tabel_file where url = ?", new String[] { String.valueOf(this.url) });
        // Only the first row is read; without one, result keeps its earlier value.
        if (this.cursor != null && this.cursor.moveToNext()) {
            this.result = this.cursor.getLong(0);
            this.cursor.close();
        }
    }
}
