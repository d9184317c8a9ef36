/*
 * Write operation that adds one tabel_equipment row for each ItemRecord in the given list, with no
 * check for duplicates, so EquipmentCache clears the table first.
 */
package com.pelrelin.app.database;

import android.database.sqlite.SQLiteDatabase;

import com.pelrelin.app.base.ItemRecord;

import java.util.ArrayList;

import share.system.Logger;

/** 保存设备列表 */
final class EquipmentInsert implements WriteOperation {
    final EquipmentCache owner;
    private final ArrayList equipments;

    EquipmentInsert(EquipmentCache owner,ArrayList equipments) {
        this.owner = owner;
        this.equipments = equipments;
    }

	@Override
    public void execute(SQLiteDatabase db) {
		for(int i = 0; i < equipments.size(); i++){
			ItemRecord item = (ItemRecord)equipments.get(i);
			final String sql = "insert into tabel_equipment (uid , type , name , nickname , host , port , nathost , natport , versionCode , hardwareVersion , online) values (?,?,?,?,?,?,?,?,?,?,?)";
			
			// type goes to uid, sortOrder to type, key to name, title to nickname, subtitle to
			// host, level to port, summary to nathost, version to natport, source to versionCode
			// and owner to hardwareVersion; enabled is stored as 1 or 0 in online.
			db.execSQL(sql, new Object[] { item.type, item.sortOrder, item.key, item.title, item.subtitle, item.level, item.summary, item.version, item.source, item.owner, item.enabled ? 1 : 0 });
			Logger.log(getClass(), "insert  file is OK");
		}	 
    }
}
