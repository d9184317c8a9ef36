/*
 * Write operation that deletes every row of tabel_filedown in one statement, clearing the stored
 * per-thread positions for all URLs at once.
 */
package com.pelrelin.app.database;

import android.database.sqlite.SQLiteDatabase;

final class ClearDownloadPositionsAction implements WriteOperation
{
    final FileDownloadDao fileDownloadDao;

    ClearDownloadPositionsAction(final FileDownloadDao fileDownloadDao) {
        this.fileDownloadDao = fileDownloadDao;
    }
    
    @Override
    public final void execute(final SQLiteDatabase sqliteDatabase) {
        sqliteDatabase.execSQL("delete from tabel_filedown", new Object[0]);
    }
}
