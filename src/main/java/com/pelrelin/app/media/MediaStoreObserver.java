/*
 * Watches MediaStore changes and turns new external images into camera upload tasks. Each image
 * row is paired with a thumbnail path from a second query and hashed with MD5 before it is queued.
 * The id of the last row read is saved to preferences, and each queued id is also reported to the
 * service. The constructor's context is kept in a static field, so the most recently built
 * observer supplies the context for all later queries and service starts.
 */
package com.pelrelin.app.media;

import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.ContentObserver;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.provider.MediaStore;
import android.util.Log;

import com.pelrelin.account.store.AccountHelper;
import com.pelrelin.app.base.ContentInfo;
import com.pelrelin.app.base.SimpleInfo;
import com.pelrelin.app.service.CameraUploadService;
import share.file.FileHasher;
import share.system.AppLog;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Media observer based on MediaStore for camera upload.
 */
public final class MediaStoreObserver extends ContentObserver {

	public static Context appContext;
	public static String lastPath = "";
	public static String lastMediaId = "";
	private Handler handler;
	private String idColumn = "_id";
	private static Thread uploadThread = null;
	private static String dataColumn = "_data";

	/**
	 * The selection for the thumbnail lookup: the image id is appended, so id 42 gives "image_id
	 * == 42".
	 */
	public static String thumbnailSelection = "image_id == ";

	static String externalStorageRoot = Environment
			.getExternalStorageDirectory().getPath();

	/**
	 * The thumbnail loop reads these columns by index, so the order matters: index 0 is the id and
	 * index 1 is the file path.
	 */
	private static final String[] idAndDataColumns = new String[] {
			"_id", dataColumn };
	private static final String[] thumbnailColumns = new String[] {
			"image_id", dataColumn };

	private final String loginInfoPrefs = "login_info";
	private final String equipmentPrefKey = "MY_PREF_equipment_1";

	public MediaStoreObserver(Context context, Handler handler) {
		super(handler);
		this.handler = handler;
		// A static field, so a second observer replaces the context seen by every instance.
		appContext = context;
	}

	/**
	 * Only the selection reaches the query, with a null projection, so every column comes back.
	 * Index 1 becomes the message and index 2 the code. A null cursor yields an empty list.
	 */
	public static List queryImageList(Context context, Uri baseContentUri,
			String[] projection, String selecton, String selectionArgs[],
			String order) {
		List array = new ArrayList();
		ContentResolver cr = context.getContentResolver();
		Cursor cur = cr.query(baseContentUri, null, selecton, null, null);
		if (null == cur) {
			return array;
		}
		while (cur.moveToNext()) {
			SimpleInfo sc = new SimpleInfo();
			sc.setMessage(cur.getString(1));
			sc.setCode(cur.getInt(2));
			array.add(sc);
		}
		cur.close();
		return array;
	}

	private static List queryImagesWithThumbnails(Context context,
			Uri baseContentUri, String[] projection, String selecton,
			String selectionArgs[], String order) {
		List array = new ArrayList();
		ContentResolver cr = context.getContentResolver();
		// The projection, selection and order are passed through, but selectionArgs is not; a null
		// cursor returns an empty list.
		Cursor cur = cr.query(baseContentUri, projection, selecton, null, order);

		int id = 0;
		if (null != cur) {
			List cinfo;
			while (cur.moveToNext()) {
				id = cur.getInt(0);
				ContentInfo sc = new ContentInfo();
				sc.setPosition(id);
				sc.setName(cur.getString(1));
				// The thumbnail lookup runs once per image row, so each image costs a second
				// query.
				String specificColumn = thumbnailSelection + id;
				cinfo = queryImageList(context,
						MediaStore.Images.Thumbnails.EXTERNAL_CONTENT_URI,
						null, specificColumn, null, null);
				// When no thumbnail row exists, the path stays unset and the entry is still added.
				if (cinfo.size() > 0) {
					sc.setPath(((SimpleInfo) cinfo.get(0)).getMessage());
				}
				// When the rows are sorted by "_id", as onChange requests, the last row holds the
				// largest id. The synchronous commit writes it before the loop goes on.
				if (cur.isLast()) {
					int cId = cur.getInt(0);
					// remember the id of the last queried image
					SharedPreferences shared = context.getSharedPreferences(
							"upload_key",
							Context.MODE_PRIVATE);
					shared.edit().putInt("key", cId).commit();
					AppLog.log("MediaContentObserver", "update the id is  " + cId);
				}
				array.add(sc);
			}
			cur.close();
		}
		return array;
	}

	/**
	 * Acts only while external storage is mounted. If the upload service is running, images
	 * matching imageIdSelection plus the stored camera id are hashed and queued. Otherwise the
	 * service is started when the account's "isCameraUpload" switch is on.
	 */
	@Override
	public final void onChange(boolean selfChange) {
		String state = Environment.getExternalStorageState();
		Log.i("MediaContentObserver", "state " + state);
		if (Environment.MEDIA_MOUNTED.equals(state)) {
			Log.i("MediaContentObserver", "onChange( selfChange " + selfChange
					+ ")");
			// Overwritten, so when storage is mounted the superclass always receives true,
			// whatever the caller passed.
			selfChange = true;
			String account = CameraUploadService.account;
			String deviceName = CameraUploadService.deviceName;
			int cameraId = CameraUploadService
					.getSharedKey(account, deviceName);
			Log.i("MediaContentObserver", "CameraUploadService.isRun "
					+ CameraUploadService.uploading);
			if (CameraUploadService.uploading) {
				// The stored camera id is appended to the service's selection prefix, so an id of
				// 120 yields imageIdSelection followed by "120".
				String parameter = CameraUploadService.imageIdSelection
						+ cameraId;
				AppLog.log("MediaContentObserver", "query condition is "
						+ parameter);
				List array = queryImagesWithThumbnails(appContext,
						MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
						idAndDataColumns, parameter, null, idColumn);

				int querySize = array.size();
				Log.i("MediaContentObserver", "querySize " + querySize);
				if (querySize > 0) {
					String hashcode;
					File srcFile;
					int position;
					for (int i = 0; i < querySize; i++) {
						srcFile = new File(((ContentInfo) array.get(i))
								.getName());
						// When the MD5 comes back null, the image is neither queued nor reported
						// to the account update below.
						hashcode = FileHasher.getFileMd5(srcFile);
						position = ((ContentInfo) array.get(i)).getPosition();
						if (hashcode != null) {
							((ContentInfo) array.get(i)).setUrl(hashcode);
							CameraUploadService.addUploadTask((ContentInfo) array
									.get(i));
							// The update runs once per queued image in ascending id order, so the
							// last call carries the highest queued id.
							CameraUploadService.updateMediaAccount2(account,
									deviceName, position);
						}
					}
				}
			} else {
				if (null != appContext) {
					String uid = AccountHelper.getInstance(appContext)
							.getAccountUid();
					// the settings' camera upload switch, kept per account (SettingActivity)
					String value = String.valueOf(appContext.getSharedPreferences(uid,
							Context.MODE_PRIVATE).getBoolean("isCameraUpload", false));
					if (null != value) {
						if ("true".equals(value)) {
							if (!CameraUploadService.uploading) {
								// start CameraUploadService
								Intent intent = new Intent(appContext,
										CameraUploadService.class);
								appContext.startService(intent);
								Log.i("MediaContentObserver",
										"startCameraUploadService");
							}
						}
					}

				}
			}

		}

		// Reached in every case, including when storage is not mounted; the original flag is
		// passed then.
		super.onChange(selfChange);
	}

}
