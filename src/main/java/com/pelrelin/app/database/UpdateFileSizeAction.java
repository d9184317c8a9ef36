/*
 * Write operation that sets size on every tabel_file row whose url matches; with no matching row
 * nothing changes.
 */
package com.pelrelin.app.database;

import android.database.sqlite.SQLiteDatabase;

final class UpdateFileSizeAction implements WriteOperation
{
    final FileDownloadDao fileDownloadDao;
    private final String url;
    private final long size;

    UpdateFileSizeAction(final FileDownloadDao fileDownloadDao, final String url, final long size) {
        this.fileDownloadDao = fileDownloadDao;
        this.url = url;
        this.size = size;
    }
    
    @Override
    public final void execute(final SQLiteDatabase sqliteDatabase) {
        // A null url is bound as the text null, so it only matches rows holding that text.
        sqliteDatabase.execSQL("update tabel_file set size = ? where url = ?", new Object[] { this.size, String.valueOf(this.url) });
    }
}
