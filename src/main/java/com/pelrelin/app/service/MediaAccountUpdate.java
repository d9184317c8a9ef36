/*
 * Replaces the stored shared key for one account and device in table_media_account. It deletes any
 * rows for the pair and then inserts a single new row.
 */
package com.pelrelin.app.service;

import android.database.sqlite.SQLiteDatabase;

import com.pelrelin.app.database.WriteOperation;

import share.system.AppLog;

final class MediaAccountUpdate implements WriteOperation {
	private final String account;
	private final String deviceId;
	private final int sharedKey;
	
	MediaAccountUpdate(String account, String deviceId, int sharedKey) {
		this.account = account;
		this.deviceId = deviceId;
		this.sharedKey = sharedKey;
	}

	@Override
	public final void execute(SQLiteDatabase database) {
		// Deleting first keeps one row per pair however often the key is written, which
		// SharedKeyQuery relies on when it reads one row.
		database.execSQL("DELETE FROM table_media_account WHERE account == ? AND deviceID == ?",
                    new Object[] { String.valueOf(account), String.valueOf(deviceId) });
        database.execSQL("insert into table_media_account (account , deviceID , shared_key) values (?,?,?)",
                    new Object[] { account, deviceId, sharedKey });
        AppLog.log("CameraUploadService", "Insert the media_account success !");
    }
}
