/*
 * Counts tabel_file rows whose state is not 40, bound as the string "40", and stores the Integer;
 * countFiles maps no result to 0.
 */
package com.pelrelin.app.database;

import android.database.sqlite.SQLiteDatabase;

final class CountUnfinishedTask extends ReadOperation {
    CountUnfinishedTask() {
    }

    @Override
    public final void execute(SQLiteDatabase database) {
        this.cursor = database.rawQuery("select count(_id) from tabel_file where state <>? ", new String[]{"40"});
        if (this.cursor != null && this.cursor.moveToNext()) {
            this.result = Integer.valueOf(this.cursor.getInt(0));
            this.cursor.close();
        }
    }
}
