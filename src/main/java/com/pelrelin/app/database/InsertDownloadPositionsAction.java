/*
 * Write operation that inserts one tabel_filedown row per map entry, storing the URL, the entry
 * key as threadid and the entry value as position.
 */
package com.pelrelin.app.database;

import android.database.sqlite.SQLiteDatabase;

import java.util.Map;
import java.util.Set;

final class InsertDownloadPositionsAction implements WriteOperation
{
    final FileDownloadDao fileDownloadDao;
    private final String url;
    private final Map positions;

    InsertDownloadPositionsAction(final FileDownloadDao fileDownloadDao, final Map positions, final String url) {
        this.fileDownloadDao = fileDownloadDao;
        this.positions = positions;
        this.url = url;
    }
    
    @Override
    public final void execute(final SQLiteDatabase sqliteDatabase) {
        for (final Map.Entry entry : (Set<Map.Entry>) this.positions.entrySet()) {
            // For example, {0=0, 1=512} with url u adds rows (u,0,0) and (u,1,512); an empty map
            // adds nothing, and existing rows are not replaced.
            sqliteDatabase.execSQL("insert into tabel_filedown(url , threadid , position ) values(?,?,?)", new Object[] { this.url, entry.getKey(), entry.getValue() });
        }
    }
}
