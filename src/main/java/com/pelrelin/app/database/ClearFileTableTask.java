/*
 * Removes all rows from tabel_file in one statement; the empty argument array binds nothing.
 */
package com.pelrelin.app.database;

import android.database.sqlite.SQLiteDatabase;

final class ClearFileTableTask implements WriteOperation {
    ClearFileTableTask() {
    }

    @Override
    public final void execute(SQLiteDatabase database) {
        database.execSQL("delete from tabel_file", new Object[0]);
    }
}
