/*
 * Read operation that stores in result the integer position of the first tabel_filedown row
 * returned for the URL.
 */
package com.pelrelin.app.database;

import android.database.sqlite.SQLiteDatabase;

final class PositionByUrlQuery extends ReadOperation
{
    final FileDownloadDao fileDownloadDao;
    private final String url;

    PositionByUrlQuery(final FileDownloadDao fileDownloadDao, final String url) {
        this.fileDownloadDao = fileDownloadDao;
        this.url = url;
    }
    
    @Override
    public final void execute(final SQLiteDatabase sqLiteDatabase) {
        this.cursor = sqLiteDatabase.rawQuery("select position from tabel_filedown where url = ?", new String[] { String.valueOf(this.url) });
        // With no matching row, result keeps its earlier value; a null url is bound as the text
        // null.
        if (this.cursor != null && this.cursor.moveToNext()) {
            this.result = this.cursor.getInt(0);
            this.cursor.close();
        }
    }
}
