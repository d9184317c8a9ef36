/*
 * Write operation that deletes every tabel_equipment row whose _id is above 0, which covers all
 * rows given ids by the autoincrement key.
 */
package com.pelrelin.app.database;

import android.database.sqlite.SQLiteDatabase;

/** 清除缓存 */
final class EquipmentClear implements WriteOperation {
    final EquipmentCache owner;

    EquipmentClear(EquipmentCache owner) {
        this.owner = owner;
    }

    @Override
    public void execute(SQLiteDatabase db) {
        db.execSQL("delete from tabel_equipment where _id > ?", new Object[]{ 0 });
    }
}
