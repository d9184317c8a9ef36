/*
 * Read operation that fetches the online column of the first tabel_equipment row with the given
 * name, storing true for a positive value and false otherwise; no match leaves result null.
 */
package com.pelrelin.app.database;

import android.database.sqlite.SQLiteDatabase;

/** 查询数据 */
final class OnlineStatusQuery extends ReadOperation {
    final EquipmentCache owner;
    private final String name;

    OnlineStatusQuery(EquipmentCache owner, String name) {
        this.owner = owner;
        this.name = name;
    }

    @Override
    public void execute(SQLiteDatabase db) {
        cursor = db.rawQuery("select online from tabel_equipment where name = ? ", new String[] { String.valueOf(name) });
        if (null != cursor && cursor.moveToNext()) {
            result = cursor.getInt(cursor.getColumnIndex("online")) > 0 ? true : false;
        }
    }
}
