/*
 * Reacts to two actions. On an equipment change it restarts the camera upload service, if upload
 * is enabled and the service was running. On a box unbind it removes that box's uploads, clears
 * download data, unbinds the equipment and releases the cached database helpers.
 */
package com.pelrelin.app.broadcast;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.pelrelin.account.store.AccountHelper;
import com.pelrelin.app.database.ClassifyCacheDatabase;
import com.pelrelin.app.database.FileDownloadDao;
import com.pelrelin.app.database.FileListDatabase;
import com.pelrelin.app.database.GalleryDbHelper;
import com.pelrelin.app.database.GalleryThumbDbHelper;
import com.pelrelin.app.database.ImageFileListDbHelper;
import com.pelrelin.app.database.ManageDatabase;
import com.pelrelin.app.service.CameraUploadService;
import com.pelrelin.app.upload.UploadManager;
import com.pelrelin.config.EquipmentManager;

import share.system.AppLog;

public class EquipmentChangeBroadcast extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		String action = intent.getAction();
		if (action.equals("QUIPMENT_CHANGE")) {
			AppLog.log("EquipmentChangeBroadcast", "the equipment has changed .");
			if (AccountHelper.getInstance(context).isCameraUploadEnabled()) {
				// Running state is read once, before the stop, so the restart below depends on
				// whether the service was running beforehand; a stopped service is left stopped.
				boolean wasRunning = CameraUploadService.isServiceRunning(context);
				if (wasRunning) {
					CameraUploadService.stopUpload(context, new Intent(context, CameraUploadService.class));
				}
				if (wasRunning) {
					context.startService(new Intent(context, CameraUploadService.class));
				}
			}
		}

		// 盒子解绑：停止该盒子的上传任务，并重置本地数据
		if (action.equals("com.pelrelin.box.unbind")) {
			// The "sn" extra names the box whose upload tasks are removed.
			String sn = intent.getStringExtra("sn");
			UploadManager.getInstance(context).removeTask(sn);

			FileDownloadDao dao = new FileDownloadDao(context);
			dao.clearDownLoadData();
			
			EquipmentManager manager = new EquipmentManager(context);
			manager.unbindEquipment();
			
			// The same database helpers as on account removal are released here.
			ManageDatabase.clearInstance();
			GalleryDbHelper.release();
			GalleryThumbDbHelper.release();
			ImageFileListDbHelper.clearInstance();
			FileListDatabase.clearInstance();
			ClassifyCacheDatabase.reset();
		}
	}
}
