/*
 * Reads every table_media_check row for one device id, oldest _id first, and appends each to
 * CameraUploadService's upload queue as a ContentInfo carrying the image id, local path and MD5.
 * CameraUploadService runs it through its database helper before queuing newer images, so these
 * retries come first.
 */
package com.pelrelin.app.service;

import android.database.sqlite.SQLiteDatabase;

import com.pelrelin.app.base.ContentInfo;
import com.pelrelin.app.database.ReadOperation;

import share.system.AppLog;

final class FailedImageLoader extends ReadOperation {
    final CameraUploadService uploadService;
	private final String deviceId;
	
	FailedImageLoader(CameraUploadService service, String deviceId) {
		this.uploadService = service;
		this.deviceId = deviceId;
	}

	@Override
	public final void execute(SQLiteDatabase database) {
		// The device id is a bound argument; String.valueOf turns a null id into the text "null".
		cursor = database.query("table_media_check", null,
                    "deviceID == ?", new String[] { String.valueOf(deviceId) }, null, null, "_id");

		if (cursor != null) {
			while (cursor.moveToNext()) {
				ContentInfo info = new ContentInfo();
				info.setPosition(cursor.getInt(cursor.getColumnIndex("imgID")));
                info.setName(cursor.getString(cursor.getColumnIndex("localPath")));
                info.setUrl(cursor.getString(cursor.getColumnIndex("md5")));
                CameraUploadService.addUploadTask(info);

				AppLog.log("CameraUploadService","Add upload failed image path :" + info.getName() 
							+ " iamgeid " + cursor.getInt(cursor.getColumnIndex("imgID")));
			}
		}
	}

}
