/*
 * Records a failed upload in table_media_check. The task's position is stored as imgID, its name
 * as localPath and its url as md5, together with uploadStatus "0" and the device id.
 */
package com.pelrelin.app.service;

import android.database.sqlite.SQLiteDatabase;

import com.pelrelin.app.base.ContentInfo;
import com.pelrelin.app.database.WriteOperation;

final class MediaCheckInsert implements WriteOperation {
	private final ContentInfo info;
	private final String deviceId;
	
	MediaCheckInsert(ContentInfo info, String deviceId) {
		this.info = info;
		this.deviceId = deviceId;
	}

	@Override
	public final void execute(SQLiteDatabase database) {
		// FailedImageLoader reads imgID, localPath and md5 back by these column names.
		database.execSQL(
                "INSERT INTO table_media_check (imgID , localPath , md5 , uploadStatus , deviceID)"
                        + " values (?,?,?,?,?)",
                new Object[] { info.getPosition(), info.getName(), info.getUrl(), "0", deviceId });
	}

}
