/*
 * Builds a map from threadid to saved position for one url in tabel_filedown; a repeated threadid
 * keeps the last row read, and no rows give an empty map.
 */
package com.pelrelin.app.database;

import android.database.sqlite.SQLiteDatabase;

import java.util.HashMap;
import java.util.Map;

final class QueryDownloadPositionsTask extends ReadOperation {
    private final String url;

    QueryDownloadPositionsTask(String str) {
        this.url = str;
    }

    @Override
    public final void execute(SQLiteDatabase database) {
        Map hashMap = new HashMap();
        this.cursor = database.rawQuery("select threadid , position from tabel_filedown where url = ?", new String[]{String.valueOf(this.url)});
        while (this.cursor != null && this.cursor.moveToNext()) {
            hashMap.put(Integer.valueOf(this.cursor.getInt(0)), Long.valueOf(this.cursor.getLong(1)));
        }
        this.result = hashMap;
        if (this.cursor != null) {
            this.cursor.close();
        }
    }
}
