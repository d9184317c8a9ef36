/*
 * Front end for the equipment.db singleton: each public method builds one read or write operation,
 * hands it to EquipmentDatabase.runRead or runWrite, and unpacks the operation's result field.
 * Saving a device list is a clear followed by an insert, run as two separate transactions.
 */
package com.pelrelin.app.database;

import android.content.Context;

import com.pelrelin.app.base.ItemRecord;

import java.util.ArrayList;

import share.system.Logger;

public final class EquipmentCache {
	
	/**
	 * Package-visible so that EquipmentListQuery can read the device name through owner.context.
	 */
	Context context ;
    /** 数据库对象 */
    private EquipmentDatabase equipmentDatabase;
    
    public EquipmentCache(final Context context) {
        equipmentDatabase = EquipmentDatabase.getInstance(context
                .getApplicationContext());
        this.context = context ;
    }

	
    /** 清除缓存 */
    public void clearEquipment() {
    	Logger.log(getClass(), "delCache");
        final EquipmentClear op = new EquipmentClear(this);
        equipmentDatabase.runWrite(op);
    }
   

    /** 保存当前可用的设备 */
    public void saveEquipment(final ArrayList equipments) {
        // A null or empty list returns early, so the stored list is never wiped without a
        // replacement.
        if (null == equipments || equipments.size() <= 0) {
            return;
        }
        clearEquipment();
        final EquipmentInsert op = new EquipmentInsert(this,equipments);
        equipmentDatabase.runWrite(op);
    }

    
	public boolean isOnline(String device) {
		Logger.log(getClass(), "getEquimentOnline");
		OnlineStatusQuery operator = new OnlineStatusQuery(this, device);
		equipmentDatabase.runRead(operator);
		// A device with no row, or a failed read, leaves result null and is reported as offline.
		return null != operator.result ? ((Boolean) operator.result).booleanValue() : false;
	}
    
    /** 按设备名查询设备信息 */
    public ItemRecord getEquipment(String deviceUid) {
    	Logger.log(getClass(), "getCacheInfo");
    	
    	EquipmentQuery operator = new EquipmentQuery(this, deviceUid);
        equipmentDatabase.runRead(operator);
        return null != operator.result ?  (ItemRecord) operator.result : null;
	}
    
    /** 获取设备列表 */
	public ArrayList getEquipmentList() {
		EquipmentListQuery ol = new EquipmentListQuery(this);
		equipmentDatabase.runRead(ol);	
		return null != ol.result ? (ArrayList) ol.result : new ArrayList();
	}
}
