/*
 * On the account-removal action, tears down everything tied to the signed-in user: running
 * downloads, cached database helpers, uploads, the camera upload service, stored preferences,
 * static HTTP and message state, the bound equipment and the login session.
 */
package com.pelrelin.app.broadcast;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.pelrelin.app.AppConstants;
import com.pelrelin.app.MyApplication;
import com.pelrelin.app.connection.HttpRequest;
import com.pelrelin.app.database.ClassifyCacheDatabase;
import com.pelrelin.app.database.FileListDatabase;
import com.pelrelin.app.database.GalleryDbHelper;
import com.pelrelin.app.database.GalleryThumbDbHelper;
import com.pelrelin.app.database.ImageFileListDbHelper;
import com.pelrelin.app.database.ManageDatabase;
import com.pelrelin.app.download.DownloadQueueManager;
import com.pelrelin.app.service.CameraUploadService;
import com.pelrelin.app.upload.UploadManager;
import com.pelrelin.common.LoginHelper;
import com.pelrelin.config.EquipmentManager;

import share.prefs.SharePrefsReset;

public class AccountRemoveBroadcast extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		// endsWith accepts any action whose text ends in this string, not only an exact match.
		if (intent.getAction().endsWith("com.pelrelin.account.remove")) {
			DownloadQueueManager mManager = DownloadQueueManager.getInstance(context);
			if (mManager != null) {
				// Tasks are stopped and cleared here, while the instance is still held, before
				// DownloadQueueManager.release runs below.
				mManager.stopAllTasks();
				mManager.clearAll();
			}
			ManageDatabase.clearInstance();
			GalleryDbHelper.release();
			GalleryThumbDbHelper.release();
			ImageFileListDbHelper.clearInstance();
			FileListDatabase.clearInstance();
			ClassifyCacheDatabase.reset();
			DownloadQueueManager.release();
			// The instance is taken before release() so that reset() still has an instance to run
			// on afterwards.
			UploadManager mUploadManager = UploadManager.getInstance(context);
			UploadManager.release();

			if (mUploadManager != null) {
				mUploadManager.reset();
			}
			
			// 停止上传服务相关的东西
			CameraUploadService.stopUpload(context, new Intent(context, CameraUploadService.class));
			SharePrefsReset.clear(context);
			// The web message key and cookie are emptied and baseUrl is set back to a fixed value;
			// all three are static fields shared by the whole process.
			AppConstants.webMessageKey = "";
			HttpRequest.cookie = "";
			HttpRequest.baseUrl = "http://my.storage.example/";

			EquipmentManager mEquipmentManager = new EquipmentManager(context);
			mEquipmentManager.clearEquipment();

			LoginHelper.clearSession();
			MyApplication.getInstance().closeSession();
		}
	}
}
