/*
 * Looks up the shared key stored for one account and device in table_media_account and puts it in
 * the inherited result field. When no row matches, result is left as it was. The cursor is closed
 * and cleared before returning.
 */
package com.pelrelin.app.service;

import android.database.sqlite.SQLiteDatabase;

import com.pelrelin.app.database.ReadOperation;

import share.system.AppLog;

final class SharedKeyQuery extends ReadOperation {
	private final String account;
	private final String deviceId;
	
	SharedKeyQuery(String account, String deviceId) {
		this.account = account;
		this.deviceId = deviceId;
	}

	@Override
	public final void execute(SQLiteDatabase database) {
		String selection = "account == ? AND deviceID == ?";
        cursor = database.query("table_media_account", new String[] { "shared_key" }, selection,
                new String[] { String.valueOf(account), String.valueOf(deviceId) }, null, null, null);
        if (cursor != null) {
            // With several rows, the last one the cursor returns wins; MediaAccountUpdate normally
            // keeps a single row per pair.
            if (cursor.moveToLast()) {
                result = cursor.getInt(cursor.getColumnIndex("shared_key"));
                AppLog.log("CameraUploadService", "Current device:" + deviceId + " | Key value:"
                        + result);
            }
        }
        if (cursor != null) {
            cursor.close();
            cursor = null;
        }
	}
}
