/*
 * Sets the state of the tabel_file row for a url and logs the url; with no matching row nothing
 * changes, and updateFileState runs it only after confirming the row exists.
 */
package com.pelrelin.app.database;

import android.database.sqlite.SQLiteDatabase;

import share.system.Logger;

final class UpdateFileStateTask implements WriteOperation {
    private final String url;
    private final int state;

    UpdateFileStateTask(String str, int i) {
        this.url = str;
        this.state = i;
    }

    @Override
    public final void execute(SQLiteDatabase database) {
        database.execSQL("update tabel_file set state = ? where url = ?", new Object[]{Integer.valueOf(this.state), this.url});
        Logger.log(getClass(), "update file url is " + this.url);
    }
}
