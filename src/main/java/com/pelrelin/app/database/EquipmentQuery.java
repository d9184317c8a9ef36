/*
 * Read operation that looks up a tabel_equipment row with the given name and returns it as an
 * ItemRecord in result, or leaves result null when no row matches.
 */
package com.pelrelin.app.database;

import android.database.sqlite.SQLiteDatabase;

import com.pelrelin.app.base.ItemRecord;

/** 查询数据 */
final class EquipmentQuery extends ReadOperation {
    final EquipmentCache owner;
    private final String name;

    EquipmentQuery(EquipmentCache owner, String name) {
        this.owner = owner;
        this.name = name;
    }

    @Override
    public void execute(SQLiteDatabase db) {
        // String.valueOf turns a null name into the text "null" rather than binding SQL NULL.
        cursor = db.rawQuery("select * from tabel_equipment where name = ? ", new String[] { String.valueOf(name) });
        // Only the first matching row is used; versionCode and hardwareVersion are not read, so
        // source and owner are left unset here.
        if (null != cursor && cursor.moveToNext()) {
        	ItemRecord item = new ItemRecord();
        	item.key = cursor.getString(cursor.getColumnIndex("name"));
        	item.title = cursor.getString(cursor.getColumnIndex("nickname"));
        	item.type = cursor.getInt(cursor.getColumnIndex("uid"));
        	item.sortOrder = cursor.getInt(cursor.getColumnIndex("type"));
        	item.subtitle = cursor.getString(cursor.getColumnIndex("host"));
        	item.level = cursor.getInt(cursor.getColumnIndex("port"));
        	item.summary = cursor.getString(cursor.getColumnIndex("nathost"));
        	item.version = cursor.getInt(cursor.getColumnIndex("natport"));
        	item.enabled = cursor.getInt(cursor.getColumnIndex("online")) > 0 ? true : false;
        	result = item;
        }
    }
}
