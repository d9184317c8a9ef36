/*
 * Deletes every table_disklist row whose _id is above 0, which empties the table when all ids are
 * positive.
 */
package com.pelrelin.app.database;

import android.database.sqlite.SQLiteDatabase;

final class ClearDiskListTask implements WriteOperation {
    ClearDiskListTask() {
    }

    @Override
    public final void execute(SQLiteDatabase database) {
        database.execSQL("delete from table_disklist where _id > ?", new Object[]{Integer.valueOf(0)});
    }
}
