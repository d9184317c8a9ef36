/*
 * Write operation that sets position on the existing tabel_filedown row for each map entry,
 * matching the URL and the entry key as threadid; rows that do not exist are not created.
 */
package com.pelrelin.app.database;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;

import java.util.Map;
import java.util.Set;

final class UpdateDownloadPositionsAction implements WriteOperation
{
    final FileDownloadDao fileDownloadDao;
    private final String url;
    private final Map positions;

    UpdateDownloadPositionsAction(final FileDownloadDao fileDownloadDao, final Map positions, final String url) {
        this.fileDownloadDao = fileDownloadDao;
        this.positions = positions;
        this.url = url;
    }
    
    @Override
    public final void execute(final SQLiteDatabase sqliteDatabase) {
        String[] whereArgs = null;
        for (final Map.Entry entry : (Set<Map.Entry>) this.positions.entrySet()) {
            // The key is turned into text for the where clause. Values must be Long or the cast
            // throws; e.g. {2=4096L} sets the threadid 2 row of the URL to 4096.
            whereArgs = new String[] { this.url, new StringBuilder().append(entry.getKey()).toString() };
            final ContentValues contentValues = new ContentValues();
            contentValues.put("position", (Long)entry.getValue());
            sqliteDatabase.update("tabel_filedown", contentValues, "url = ? and threadid = ?", whereArgs);
        }
    }
}
