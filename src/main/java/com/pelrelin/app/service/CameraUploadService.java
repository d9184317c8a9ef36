/*
 * Finds camera images under the DCIM folder in the platform media store, queues them as
 * ContentInfo tasks in the static uploadTasks list and uploads them one at a time from a worker
 * thread. onStart reads the account and device name and starts run on a new thread. run asks the
 * server for a remote folder and a list of known MD5s, fills the queue, then repeatedly uploads
 * the head task. A success removes the task; a failure records it in table_media_check and removes
 * it. An empty queue stops the service. The per-account, per-device shared key in
 * table_media_account marks the highest image id already queued, so later runs only pick up newer
 * images.
 */
package com.pelrelin.app.service;

import android.app.ActivityManager;
import android.app.Service;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.os.IBinder;
import android.provider.MediaStore;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.Log;

import com.pelrelin.account.store.AccountHelper;
import com.pelrelin.app.base.ContentInfo;
import com.pelrelin.app.base.SimpleInfo;
import com.pelrelin.app.connection.HttpRequest;
import com.pelrelin.app.connection.HttpRequester;
import com.pelrelin.app.connection.JsonParser;
import com.pelrelin.app.database.MediaDbHelper;
import com.pelrelin.app.database.ReadOperation;
import com.pelrelin.app.database.WriteOperation;
import com.pelrelin.app.media.MediaStoreObserver;
import share.file.FileHasher;
import share.network.NetworkState;
import share.system.AppLog;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class CameraUploadService extends Service implements Runnable {

    private static final String TAG_SERVICE_NAME = "CameraUploadService";

    /**
     * Set in onCreate. Every read and write of table_media_account and table_media_check goes
     * through it, so the static helpers such as getSharedKey need the service to have been created
     * first.
     */
    private static MediaDbHelper dbTaskRunner;
    /**
     * The service itself, kept statically so uploadImage can query network type and disk space,
     * and can stop the service from static code.
     */
    private static Context appContext;
    private Handler observerHandler;
    private static MediaStoreObserver mediaObserver;

    /**
     * Filled by onStart before the worker thread starts. The shared-key row and the
     * table_media_check rows are keyed by this account and deviceName pair.
     */
    public static String account;
    public static String deviceName;
    /**
     * Queue of ContentInfo tasks, head first, shared by the worker thread and by callers of
     * addUploadTask such as FailedImageLoader. Compound steps, such as checking and then reading
     * the head or clearing, lock the list itself.
     */
    public static List uploadTasks = Collections.synchronizedList(new ArrayList());

    public static final String dcimPath = android.os.Environment.getExternalStoragePublicDirectory(android.os.Environment.DIRECTORY_DCIM).getPath();

    public static String imageIdPrefix = "";
    public static String remoteFilePath = "";
    public static String remoteRoot = "";

    private static String idColumn = MediaStore.Images.Media._ID;
    private static String dataColumn = MediaStore.Images.Media.DATA;
    private static String mimeTypeColumn = MediaStore.Images.Media.MIME_TYPE;
    /**
     * Example: with storage root /storage/emulated/0 and DCIM at /storage/emulated/0/DCIM,
     * dcimRelativePath is /DCIM. The selection then reads _data LIKE '/storage/emulated/0%/DCIM%',
     * matching any path under the root that contains /DCIM further on.
     */
    private static String externalStorageRoot = Environment.getExternalStorageDirectory().getPath();
    public static String dcimRelativePath = dcimPath.replace(externalStorageRoot, "");
    public static String localImageSelection = dataColumn + " LIKE '" + externalStorageRoot + "%" + dcimRelativePath
            + "%'";

    /**
     * Left open at the end; callers append a numeric id. Shared key 120 gives the local selection
     * AND _id > 120, so only images with ids above 120 match.
     */
    public static String imageIdSelection = localImageSelection + " AND " + idColumn + " > ";
    public static Uri imageUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;

    /**
     * Volatile because the worker loop in run polls it while stopUpload and onDestroy clear it
     * from other threads. Clearing it ends the loop after its current pass.
     */
    public static volatile boolean uploading = false;
    public static boolean serviceStarted = false;
    public static Thread uploadThread = null;

    @Override
    public void onCreate() {
        AppLog.log(TAG_SERVICE_NAME, "Camera upload server start success !");
        appContext = CameraUploadService.this;

        // The helper and observer are created before registration, so the observer has its handler
        // when the first change arrives.
        dbTaskRunner = MediaDbHelper.getInstance(this);
        observerHandler = new UploadHandler(this);
        // The watcher outlives the service so that a new picture starts it again; the one a
        // previous start left registered is replaced, not added to.
        if (mediaObserver != null) {
            getContentResolver().unregisterContentObserver(mediaObserver);
        }
        mediaObserver = new MediaStoreObserver(this, observerHandler);

        Log.i(TAG_SERVICE_NAME, "EXTERNAL_CONTENT_URI " + imageUri);

        // notifyForDescendants is true, so changes to any row under the images URI reach the
        // observer, not only changes to the URI itself.
        getContentResolver().registerContentObserver(imageUri, true, mediaObserver);
        AppLog.log(TAG_SERVICE_NAME, "Media content observer register success !");

        super.onCreate();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Log.i(TAG_SERVICE_NAME, "onDestroy()");
        // Acts only while a run is active. It aborts the current HTTP post, saves the
        // head-of-queue position as the shared key and empties the queue, so the next start
        // resumes from that image.
        if (uploading) {
            uploading = false;
            HttpRequester.abortPost();
            finishUploadTasks();
            uploadThread = null;
        }

        AppLog.log(TAG_SERVICE_NAME, "Camera upload server stop success !");
    }

    /**
     * Reads opr.result right after runRead and unboxes it. The result is 0 when no row exists for
     * the pair, and a key of 0 makes the id query match every DCIM image.
     */
    public static int getSharedKey(String account, String deviceID) {
        ReadOperation opr = new SharedKeyQuery(account, deviceID);
        dbTaskRunner.runRead(opr);
        int resultKey = 0;
        if (opr.result != null) {
            resultKey = (Integer) opr.result;
        }
        return resultKey;
    }

    /**
     * Replaces the stored shared key for the pair through MediaAccountUpdate, which deletes any
     * old row before inserting the new one.
     */
    public static void updateMediaAccount2(final String account, final String deviceID, final int sharedKey) {
        Log.i(TAG_SERVICE_NAME, "updateMediaAccount(imageId " + sharedKey + ")");
        WriteOperation updateOperation = new MediaAccountUpdate(account, deviceID, sharedKey);
        dbTaskRunner.runWrite(updateOperation);
    }

    /**
     * Same teardown as onDestroy, followed by stopping the service with the given intent. When no
     * run is active nothing happens, and the service keeps running.
     */
    public static void stopUpload(Context context, Intent intent) {
        if (uploading) {
            // Means we are really uploading
            uploading = false;
            HttpRequester.abortPost();
            finishUploadTasks();
            uploadThread = null;
            context.stopService(intent);
        }
    }

    public static void addUploadTask(ContentInfo info) {
        uploadTasks.add(info);
    }

    /* Stores the id just below the first pending image as the shared key, then clears the pending tasks */
    private static void finishUploadTasks() {
        // Only the id just below the head of the queue is stored, so the next run's new-image
        // query picks the head and the ids above it.
        if (uploadTasks != null && uploadTasks.size() > 0) {
            // The size is checked again under the lock because another thread may empty the list
            // between the outer check and this point.
            synchronized (uploadTasks) {
                if (uploadTasks.isEmpty()) {
                    return;
                }
                // Example: a head task at position 57 stores 56, so the next query, _id > 56,
                // starts again at image 57.
                int sharedKey = ((ContentInfo) uploadTasks.get(0)).getPosition() - 1;
                updateMediaAccount2(account, deviceName, sharedKey);
                uploadTasks.clear();
                AppLog.log(TAG_SERVICE_NAME, "Clear Success! UploadTasks Size:" + uploadTasks.size());
            }
        }
    }

    /**
     * Queries id and path only, in orderBy order, and builds one ContentInfo per row. Position
     * holds the image id, name the file path, path the first thumbnail path found for that id, and
     * url the file's MD5. Returns null when the resolver gives no cursor, and an empty list when
     * nothing matches.
     */
    private static List queryImages(Context context, Uri contentUri, String[] projections, String selection,
                                    String[] selectionArgs, String orderBy) {
        List datas = new ArrayList();
        ContentResolver resolver = context.getContentResolver();
        Cursor cursor = resolver.query(contentUri, new String[] {MediaStore.Images.Media._ID, MediaStore.Images.Media.DATA}, selection, null, orderBy);
        if (cursor != null) {
            while (cursor.moveToNext()) {
                int imgId = cursor.getInt(0);
                String imgPath = cursor.getString(1);
                ContentInfo info = new ContentInfo();
                info.setPosition(imgId);
                info.setName(imgPath);
                Uri thumbnailUri = MediaStore.Images.Thumbnails.EXTERNAL_CONTENT_URI;
                String thumbSelection = MediaStoreObserver.thumbnailSelection + imgId;
                List thumbPaths = MediaStoreObserver.queryImageList(context, thumbnailUri, null, thumbSelection, null, null);
                if (thumbPaths.size() > 0) {
                    info.setPath(((SimpleInfo) thumbPaths.get(0)).getMessage());
                }
                datas.add(info);
            }
            cursor.close();
            // Hashing runs after the cursor is closed. The hash goes into url, which later serves
            // as the upload's md5 and as the value matched against the server list in
            // syncImageTasks.
            for (int i = 0; i < datas.size(); ++i) {
                String imgPath = ((ContentInfo) datas.get(i)).getName();
                File file = new File(imgPath);
                String md5 = FileHasher.getFileMd5(file);
                ((ContentInfo) datas.get(i)).setUrl(md5);
            }
        } else {
            return null;
        }


        return datas;
    }

    /**
     * Queues every image whose MD5 is not in checkImgList, compared ignoring case, as a copy of
     * its ContentInfo. After each queued image it stores that image's id as the shared key, so
     * with id-ordered input the key ends at the last queued id. Images without an MD5 are skipped.
     * Example: server list [a, b] and images with MD5 b and c queue only c.
     */
    private void syncImageTasks(String account, String deviceID, List mediaImgList, List checkImgList) {

        int mediaImgListSize = mediaImgList.size();
        int checkImgListSize = checkImgList.size();
        for (int i = 0; i < mediaImgListSize; i++) {

            String mediaImgUrl = ((ContentInfo) mediaImgList.get(i)).getUrl();
            if (mediaImgUrl != null) {
                if (checkImgListSize > 0) {

                    for (int j = 0; j < checkImgListSize; j++) {

                        // An image is queued only when the scan reaches the last entry without a
                        // match; a match breaks out early and skips it.
                        if (((String) checkImgList.get(j)).equalsIgnoreCase(mediaImgUrl)) {
                            break;
                        } else if (j == checkImgListSize - 1) {
                            ContentInfo info = new ContentInfo();

                            int sharedKey = ((ContentInfo) mediaImgList.get(i)).getPosition();
                            info.setPosition(((ContentInfo) mediaImgList.get(i)).getPosition());
                            info.setName(((ContentInfo) mediaImgList.get(i)).getName());
                            info.setUrl(((ContentInfo) mediaImgList.get(i)).getUrl());
                            info.setPath(((ContentInfo) mediaImgList.get(i)).getPath());
                            updateMediaAccount2(account, deviceID, sharedKey);
                            addUploadTask(info);
                            AppLog.log(TAG_SERVICE_NAME, "the tasks count is " + uploadTasks.size());
                        }

                    }

                } else {
                    // Empty server list: every image with an MD5 is queued.
                    ContentInfo info = new ContentInfo();

                    int sharedKey = ((ContentInfo) mediaImgList.get(i)).getPosition();
                    info.setPosition(((ContentInfo) mediaImgList.get(i)).getPosition());
                    info.setName(((ContentInfo) mediaImgList.get(i)).getName());
                    info.setUrl(((ContentInfo) mediaImgList.get(i)).getUrl());
                    info.setPath(((ContentInfo) mediaImgList.get(i)).getPath());
                    updateMediaAccount2(account, deviceID, sharedKey);
                    addUploadTask(info);
                    AppLog.log(TAG_SERVICE_NAME, "the alltasks is " + uploadTasks.size());

                }
            }

        }


    }

    /**
     * Queries DCIM images with ids above a starting key, queues them all, then stores the highest
     * id found as the new key. The start is 0 when the server returned no MD5s, so every DCIM
     * image is queued again. Example: stored key 40 and images 41 and 45 give tasks 41 and 45 and
     * new key 45. With nothing above 40, 40 is written back.
     */
    private void addNewImageToTasks2(List checkImgList) {
        Log.i(TAG_SERVICE_NAME, "addNewImageToTasks()");
        int sharedKey = 0;

        if (checkImgList.size() == 0) {
            sharedKey = 0;
        } else {
            sharedKey = getSharedKey(account, deviceName);
        }

        String imgQuery = imageIdSelection + sharedKey;
        Log.i(TAG_SERVICE_NAME, "addNewImageToTasks imgQuery " + imgQuery);
        List imgList = queryImages(CameraUploadService.this, imageUri, null, imgQuery, null, idColumn);

        if (imgList != null) {
            int size = imgList.size();
            if (size > 0) {
                sharedKey = ((ContentInfo) imgList.get(size - 1)).getPosition();
            }
            for (int i = 0; i < size; ++i) {
                int imageId = ((ContentInfo) imgList.get(i)).getPosition();
                ContentInfo info = new ContentInfo();
                info.setPosition(imageId);
                info.setName(((ContentInfo) imgList.get(i)).getName());
                info.setUrl(((ContentInfo) imgList.get(i)).getUrl());
                addUploadTask(info);
                AppLog.log(TAG_SERVICE_NAME, "Add new Image To upload Tasks path: " + info.getName() + " imageId " + imageId);

            }
            // Add new image id to the media_account table
            updateMediaAccount2(account, deviceName, sharedKey);

        }
    }

    private void addFailedMediaToTasks() {

        // Load the images whose upload failed earlier back into the upload tasks
        FailedImageLoader iml = new FailedImageLoader(CameraUploadService.this, deviceName);
        // FailedImageLoader adds each table_media_check row for this device through addUploadTask.
        // run calls this before addNewImageToTasks2, so earlier failures sit ahead of new images
        // in the queue.
        dbTaskRunner.runRead(iml);
    }

    /**
     * Returns an empty string when the key is missing. The loop in run uses this value as the
     * remote folder prefix.
     */
    private String getPrefString(String prefName, String key) {
        SharedPreferences prefs = getSharedPreferences(prefName, Context.MODE_PRIVATE);
        return prefs.getString(key, "");
    }

    /**
     * Records the image in table_media_check with uploadStatus "0" for this device and drops it
     * from the queue, so the worker moves on. FailedImageLoader brings it back on a later run.
     */
    private static void markImageFailed(ContentInfo orgInfo, final String deviceID) {
        Log.i(TAG_SERVICE_NAME, "addFailedImageToMediaCheck()");
        ContentInfo info = orgInfo;

        WriteOperation insertOperation = new MediaCheckInsert(info, deviceID);
        dbTaskRunner.runWrite(insertOperation);
        if ((uploadTasks != null) && (uploadTasks.size() > 0)) {
            uploadTasks.remove(orgInfo);
        }

    }

    /**
     * Proceeds only when imageSize is at most 1024 × 2048 = 2,097,152 or the network type is 3. It
     * first asks the server for free space in uploadUrl's folder (everything before its last
     * slash) and compares that with the local file length in kilobytes. A 3,500,000-byte file
     * needs 3417. Less space stops the whole run, clearing the queue, while the service is listed
     * as running.
     */
    private void uploadImage(ContentInfo info, final String deviceID, String uploadUrl, String filePath,
                             String imageMd5) {
        File file = new File(uploadUrl);
        long imageSize = file.length();
        long kilobyte = 1024L;
        long sizeLimit = 1024L * 2048;

        if ((imageSize <= sizeLimit) || (NetworkState.getNetworkType(appContext) == 3)) {
            try {
                String tempPath = uploadUrl.substring(0, uploadUrl.lastIndexOf("/"));
                long cloudSpaceSize = HttpRequest.getDiskSpaceSize(appContext, tempPath);
                // When space is short but isServiceRunning returns false, this branch is skipped
                // and the upload is still attempted.
                if (cloudSpaceSize < new File(filePath).length() / kilobyte && isServiceRunning(appContext)) {
                    Intent intent = new Intent(appContext, CameraUploadService.class);
                    stopUpload(appContext, intent);
                } else if ((HttpRequest.uploadFileWithImageMd5(appContext, uploadUrl, filePath, imageMd5) == 0)) {
                    Log.i(TAG_SERVICE_NAME, "CameraUpload Success ");
                    uploadTasks.remove(info);
                    WriteOperation deleteOperation = new MediaCheckDelete(info, deviceID);
                    dbTaskRunner.runWrite(deleteOperation);

                } else {
                    Log.i(TAG_SERVICE_NAME, "CameraUpload Failed ");
                    markImageFailed(info, deviceID);
                }
            } catch (Exception e) {
                // Any exception, including from the space query, marks the image failed.
                markImageFailed(info, deviceID);
            }
        }
    }

    /**
     * Started, not bound; binding returns null.
     */
    @Override
    public IBinder onBind(Intent arg0) {
        return null;
    }

    @Override
    public void onStart(Intent intent, int startId) {
        super.onStart(intent, startId);
        // A second start while the worker is alive changes nothing, so account and deviceName keep
        // the values the running thread read.
        if (uploadThread != null && uploadThread.isAlive()) {
            return;
        }
        // Set before the thread starts so the loop in run is entered. A start creates a new
        // thread unless the previous one is still alive.
        uploading = true;
        AccountHelper accountHelper = AccountHelper.getInstance(this);
        account = accountHelper.getAccountName();
        // This preference name keys the database rows. The server folder built in run uses a
        // separate model and device-id string.
        deviceName = getPrefString("MY_PREF_equipment_1", "name");
        uploadThread = new Thread(this);
        uploadThread.start();
    }

    /**
     * Runs on uploadThread in two phases. The try block builds the remote folder name, fetches the
     * server's folder path and MD5 list, and fills the queue. Any exception there is printed, and
     * the loop still runs on whatever was queued. The loop then uploads tasks while uploading is
     * true.
     */
    public void run() {
        Log.d(TAG_SERVICE_NAME, "Camera upload server is running !");

        try {

            String imei = "";
            StringBuilder deviceName1 = new StringBuilder();
            // The folder name is the model, an underscore and the telephony device id. It falls
            // back to the secure Android id and then to the literal "imei". Model M with id 42
            // gives M_42.
            deviceName1.append(Build.MODEL).append("_");

            TelephonyManager telephonyManager = (TelephonyManager) this.getSystemService(Context.TELEPHONY_SERVICE);

            imei = telephonyManager.getDeviceId();

            if (imei == null) {
                imei = Settings.Secure.getString(this.getContentResolver(), Settings.Secure.ANDROID_ID);
                if (imei == null) {
                    imei = "imei";
                }
            }
            deviceName1.append(imei);
            String saveFolder = deviceName1.toString();

            Log.i(TAG_SERVICE_NAME, "saveFolder " + saveFolder);

            String getChechUpdate = HttpRequest.getAutoUploadImage(this, saveFolder);


            String path = JsonParser.parsePath(getChechUpdate);
            remoteRoot = path;
            // The path goes into the upload_key preferences because the loop reads the remote
            // prefix from there for each task.
            SharedPreferences upload_key = getSharedPreferences("upload_key", Context.MODE_PRIVATE);
            SharedPreferences.Editor edit = upload_key.edit();
            edit.putString("path", path);
            edit.commit();
            Log.i(TAG_SERVICE_NAME, "MPATH " + remoteRoot);

            ArrayList<String> uploadkey = new ArrayList<String>();
            // The server's MD5 list. syncImageTasks compares images against it, and
            // addNewImageToTasks2 uses its emptiness to choose start key 0.
            uploadkey = JsonParser.parseStringList(getChechUpdate);

            int isExit = 0;
            // Whether the app's media.db file exists decides the mode. Without it, every DCIM
            // image is compared with the server list. With it, only failed images and images newer
            // than the shared key are queued.
            File file = new File("/data/data/com.pelrelin.app/databases/media.db");
            if (file.exists()) {
                AppLog.log(TAG_SERVICE_NAME, "Local MediaDB database is exist !");
                isExit = 1;
            }
            if (isExit == 0) {
                List queryImages = queryImages(CameraUploadService.this, imageUri, null, localImageSelection, null,
                        idColumn);
                if (queryImages != null) {
                    syncImageTasks(account, deviceName, queryImages, uploadkey);
                }
            } else {
                Log.d(TAG_SERVICE_NAME, "Local mediadb is exist!");

                // Load fail info path to upload Tasks
                addFailedMediaToTasks();

                // Check if new images need be add
                addNewImageToTasks2(uploadkey);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

        // Passes do not wait. With tasks queued and a network type other than 3, the check repeats
        // until the type changes or uploading is cleared.
        while (uploading) {
            if (uploadTasks != null) {

                int size = uploadTasks.size();

                int networkType = NetworkState.getNetworkType(this);
                if ((size > 0) && (networkType == 3)) {
                    ContentInfo info;
                    // The head is read under the list lock because another thread may clear the
                    // queue between the size check and get(0).
                    synchronized (uploadTasks) {
                        if (uploadTasks.isEmpty()) {
                            continue;
                        }
                        info = ((ContentInfo) uploadTasks.get(0));
                    }
                    String uploadUrl;
                    String filePath;
                    String imageMd5;
                    String deviceID = deviceName;
                    // A task without an MD5, or whose file no longer exists, is dropped instead of
                    // uploaded.
                    if (info.getUrl() != null) {
                        String groupName = getPrefString("upload_key", "path");

                        filePath = info.getName();
                        imageMd5 = info.getUrl();
                        File file = new File(filePath);
                        if (file.exists() == false) {
                            uploadTasks.remove(info);
                            continue;
                        }

                        if (filePath.length() > 0) {
                            int position = info.getName().lastIndexOf("/");
                            // The remote path is the stored folder plus the file's last path
                            // segment, slash included: folder /cam and /sdcard/DCIM/a.jpg give
                            // /cam/a.jpg.
                            remoteFilePath = groupName + filePath.substring(position);
                        }
                        uploadUrl = remoteFilePath;
                        uploadImage(info, deviceID, uploadUrl, filePath, imageMd5);
                    } else {
                        uploadTasks.remove(info);
                    }
                } else if (size == 0) {
                    // Only an empty queue ends the run. Because uploading is already false when
                    // stopSelf leads to onDestroy, onDestroy skips its teardown.
                    uploading = false;
                    Log.i(TAG_SERVICE_NAME, "Uploading finish");
                    CameraUploadService.this.stopSelf();
                }
            }
        }
    }

    /**
     * Scans at most 30 running services reported by ActivityManager for this class name and
     * returns true on the first match.
     */
    public static boolean isServiceRunning(Context context) {
        boolean isRunning = false;
        ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningServiceInfo> serviceList = activityManager.getRunningServices(30);
        for (int i = 0; i < serviceList.size(); i++) {
            if (serviceList.get(i).service.getClassName().toString()
                    .equals("com.pelrelin.app.service.CameraUploadService")) {
                AppLog.log(TAG_SERVICE_NAME, "Current service is running !");
                isRunning = true;
                return isRunning;
            }
        }
        AppLog.log(TAG_SERVICE_NAME, "Current service is stop !");
        return isRunning;
    }
}
