/*
 * Read operation that turns every tabel_equipment row back into an ItemRecord, reversing the
 * column mapping used by EquipmentInsert, and returns the records as an ArrayList in result. It
 * also tags each record through count by comparing its name with the value that
 * Equipment.getEquipmentName returns for the owner's context.
 */
package com.pelrelin.app.database;

import android.database.sqlite.SQLiteDatabase;

import com.pelrelin.app.Equipment;
import com.pelrelin.app.base.ItemRecord;

import java.util.ArrayList;

final class EquipmentListQuery extends ReadOperation {
    final EquipmentCache owner;

    EquipmentListQuery(EquipmentCache owner) {
        this.owner = owner;
    }
 
    @Override
    public void execute(SQLiteDatabase db) {
    	String uid = Equipment.getEquipmentName(owner.context);
        ArrayList<ItemRecord> result = new ArrayList<ItemRecord>();
        cursor = db.rawQuery("select * from tabel_equipment", null);
        while (null != cursor && cursor.moveToNext()) {
            ItemRecord item = new ItemRecord();
            item.key = cursor.getString(cursor.getColumnIndex("name"));
            item.title = cursor.getString(cursor.getColumnIndex("nickname"));
            item.type = cursor.getInt(cursor.getColumnIndex("uid"));
            item.sortOrder = cursor.getInt(cursor.getColumnIndex("type"));
            item.subtitle = cursor.getString(cursor.getColumnIndex("host"));
            item.level = cursor.getInt(cursor.getColumnIndex("port"));
            item.summary = cursor.getString(cursor.getColumnIndex("nathost"));
            item.version = cursor.getInt(cursor.getColumnIndex("natport"));
            item.source = cursor.getString(cursor.getColumnIndex("versionCode"));
        	item.owner = cursor.getString(cursor.getColumnIndex("hardwareVersion"));
        	// Any positive online value reads as enabled; the insert side writes 1 or 0.
        	item.enabled = cursor.getInt(cursor.getColumnIndex("online")) > 0 ? true : false;
        	
        	// count is 1 when the name matches and the row is online, 2 when it matches but is
        	// offline, and 0 for every other row; a row with a null name throws here, and runRead
        	// then returns false.
        	if (item.key.equals(uid)) {
        		//本机在线
        		if (item.enabled) {
        			item.count = 1;
        		}else{
        			item.count = 2;
        		}
			}else{
				item.count = 0;
			}
            
            result.add(item);
        }
        this.result = result ;
    }
}
