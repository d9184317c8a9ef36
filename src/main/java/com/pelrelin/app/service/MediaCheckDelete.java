/*
 * Deletes the table_media_check rows for one image id and device. It runs after a successful
 * upload so the image is not reloaded as a failure on a later run.
 */
package com.pelrelin.app.service;

import android.database.sqlite.SQLiteDatabase;

import com.pelrelin.app.base.ContentInfo;
import com.pelrelin.app.database.WriteOperation;

final class MediaCheckDelete implements WriteOperation {
	private final ContentInfo info;
	private final String deviceId;
	
	MediaCheckDelete(ContentInfo info, String deviceId) {
		this.info = info;
		this.deviceId = deviceId;
	}

	@Override
	public final void execute(SQLiteDatabase database) {
		database.execSQL("DELETE FROM table_media_check WHERE imgID == ? AND deviceID == ?",
                    new Object[] { String.valueOf(info.getPosition()), String.valueOf(deviceId) });
	}

}
