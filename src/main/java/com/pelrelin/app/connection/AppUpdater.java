/*
 * Checks a server for a newer app build, announces any offer to the UI, and can fetch the package
 * through the system DownloadManager. The constructor starts an UpdateCheckThread, which runs
 * fetchUpdateResponse to GET the check URL with up to three attempts. A body containing "codebase"
 * goes to parseUpdateResponse, which turns the updatecheck attributes into a Bundle broadcast with
 * APP_UPGRADE_ACTION. The caller's Handler gets message 1 when there is no new version and 2 when
 * the update is neither forced nor due. The last check day is kept as year, month and day ints in
 * the "login_info" preferences, which isCheckDue compares with today.
 */
package com.pelrelin.app.connection;

import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.util.Log;
import android.widget.Toast;

import com.pelrelin.app.MyApplication;
import com.pelrelin.app.R;
import com.pelrelin.app.CloudBackupConstants;
import com.pelrelin.app.database.ManageDatabase;
import com.pelrelin.app.download.DownloadQueueManager;
import com.pelrelin.app.UserInfo;
import com.pelrelin.app.service.CameraUploadService;
import com.pelrelin.app.upload.UploadManager;
import com.pelrelin.account.store.AppForeground;
import share.system.SdcardUtils;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.StringReader;
import java.net.HttpURLConnection;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.util.Calendar;

import org.apache.http.util.EncodingUtils;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

public class AppUpdater {
    public static final String logTag = AppUpdater.class.getName();
    public Handler handler;
    /**
     * Static, so every instance and caller shares one value.
     */
    public static boolean updateInProgress;
    private Context context;
    /**
     * Static flag set by fetchUpdateResponse before parseUpdateResponse reads it, so the last
     * check made by any instance decides it.
     */
    public static boolean hasNewVersion = false;

    /**
     * The check runs on a new thread, so the constructor returns at once and results come back
     * only as Handler messages and broadcasts.
     */
    public AppUpdater(final Context context, Handler handler) {
        Log.i(logTag, "Update()");
        this.context = context;
        this.handler = handler;
        String packageName = context.getPackageName();
        // The query carries this package name and the version string resource, so the server
        // answers for this exact build.
        final String url = "http://upgrade.example/update?appid=" + packageName + "&version="
                + context.getString(R.string.version) + "&lang=cn&os=android";
        Log.i(logTag, "update url " + url);
        new UpdateCheckThread(this, url).start();

    }

    public static void saveLastCheckDate(Context context) {
        Calendar calendar = Calendar.getInstance();
        int lastYear = calendar.get(Calendar.YEAR);
        // Calendar.MONTH counts from 0, so one is added to store months as 1 to 12, the same scale
        // isCheckDue uses.
        int lastMonth = calendar.get(Calendar.MONTH) + 1;
        int lastDay = calendar.get(Calendar.DATE);
        SharedPreferences settings = context.getSharedPreferences(
                "login_info",
                Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();
        editor.putInt("lastCheckUpdateYear", lastYear);
        editor.putInt("lastCheckUpdateMonth", lastMonth);
        editor.putInt("lastCheckUpdateDay", lastDay);
        // commit writes synchronously, so the date is on disk before this method returns.
        editor.commit();
    }

    public static void broadcastUpdateInfo(Context context, Bundle data) {
        // Nothing is sent while the app is in the background or when parsing produced no Bundle.
        if (context != null && data != null && !AppForeground.isAppInBackground(context)) {
            Intent intent = new Intent();
            intent.putExtras(data);
            intent.setAction(CloudBackupConstants.APP_UPGRADE_ACTION);
            context.sendBroadcast(intent, null);
        }
    }

    public static void downloadApk(Context context, String downLoadUri) {
        if (downLoadUri == null) {
            return;
        }
        // Only strings starting with "http" go on to DownloadManager; anything else is logged and
        // dropped.
        if (!downLoadUri.startsWith("http")) {
            Log.w(logTag, "Wrong downLoadUri " + downLoadUri);
            return;
        }
        Log.i(logTag, "downLoadUri " + downLoadUri);
        int startindex = downLoadUri.indexOf("fileName=");
        Log.i(logTag, "startindex " + startindex);
        if (startindex != -1) {
            String fileName = downLoadUri.substring(startindex + "fileName=".length());
            if (fileName != null && SdcardUtils.isAvailable()) {

                String SaveApkPath = Environment.getExternalStoragePublicDirectory(
                        Environment.DIRECTORY_DOWNLOADS)
                        + File.separator + fileName;
                Log.i(logTag, "SaveApkPath " + SaveApkPath);
                File apkFile = new File(SaveApkPath);
                // A file left from an earlier download is removed so the new download gets that
                // name in the public Downloads folder.
                if (apkFile.exists()) {
                    apkFile.delete();
                }
                DownloadManager myDownloadManager = (DownloadManager) context
                        .getSystemService(Context.DOWNLOAD_SERVICE);
                DownloadManager.Request request = new DownloadManager.Request(Uri.parse(downLoadUri));
                request.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS,
                        fileName);
                request.addRequestHeader("Content-Type",
                        "application/octet-stream");
                long apkId = myDownloadManager.enqueue(request);
                Log.i(logTag, "enqueue " + apkId);
                SharedPreferences setting = context.getSharedPreferences(
                        "login_info",
                        Context.MODE_PRIVATE);
                SharedPreferences.Editor editor = setting.edit();
                // The enqueue id is saved in "login_info" under "apkId" so it can be read back
                // after this method returns.
                editor.putLong("apkId", apkId);
                editor.commit();
                Toast.makeText(context, R.string.waiting_download_apk,
                        Toast.LENGTH_SHORT).show();
            }
        } else {
            // Reached only when the URL has no "fileName=" part; a missing SD card ends the method
            // silently instead.
            Toast.makeText(context, "no apk file found", Toast.LENGTH_LONG)
                    .show();
        }
    }

    /**
     * synchronized, so two checks on the same instance run one after the other. Each attempt
     * allows one second to connect and one second to read.
     */
    synchronized void fetchUpdateResponse(String url) {
        int http_open_time = 0;
        int http_end = 0;
        HttpURLConnection conn = null;
        BufferedInputStream in = null;
        ByteArrayOutputStream fos = null;
        // Retries up to three times until a response has been read
        while (http_end == 0 && http_open_time < 3) {
            Log.i(logTag, "http_end " + http_end + " connection_num " + http_open_time);
            try {
                URL httpUrl = new URL(url);
                conn = (HttpURLConnection) httpUrl.openConnection();
                conn.setConnectTimeout(1000);
                conn.setReadTimeout(1000);
                conn.connect();
                int httpResponseCode = conn.getResponseCode();
                Log.i(logTag, "responseCode " + httpResponseCode);
                if (httpResponseCode == 200) {
                    in = new BufferedInputStream(conn.getInputStream());
                    // Set before reading, so even a failure while reading the body ends the loop
                    // after the catch.
                    http_end = 1;
                    fos = new ByteArrayOutputStream();
                    int reader;
                    while ((reader = in.read()) != -1) {
                        fos.write(reader);
                    }
                    String updateResonpose = EncodingUtils.getString(
                            fos.toByteArray(), "UTF-8");
                    Log.i(logTag, "updateResonpose " + updateResonpose);
                    if (updateResonpose != null && updateResonpose.length() > 0) {
                        // Only the presence of "codebase" anywhere in the body is taken to mean an
                        // update is offered; the XML is parsed only in that case.
                        if (updateResonpose.contains("codebase")) {
                            Log.i(logTag, "hava new version ");
                            hasNewVersion = true;
                            parseUpdateResponse(updateResonpose);
                        } else {
                            Log.i(logTag, "no new version");
                            if (handler != null) {
                                // Message 1 tells the Handler that the server reported no newer
                                // build.
                                handler.sendEmptyMessage(1);
                            }
                            hasNewVersion = false;
                        }
                        break;
                    } else {
                        // An empty 200 body ends the check without any message or broadcast.
                        http_end = 1;
                        break;
                    }
                } else {
                    http_end = 0;
                    http_open_time++;
                    Log.i(logTag, "open_num " + http_open_time);
                    // Only a non-200 status waits five seconds before retrying; timeouts and other
                    // exceptions retry at once.
                    Thread.sleep(5000);
                }
            } catch (SocketTimeoutException e) {
                http_open_time++;
                Log.i(logTag, "connection_num " + http_open_time);
                Log.e(logTag, "timeout " + e.toString());
            } catch (IOException e) {
                http_open_time++;
                Log.i(logTag, "connection_num " + http_open_time);
                Log.e(logTag, "IOException " + e.toString());
            } catch (Exception e) {
                http_open_time++;
                Log.i(logTag, "connection_num " + http_open_time);
                Log.e(logTag, "http:+" + e.getMessage());
                e.printStackTrace();
            } finally {
                Log.i(logTag, "finally()");
                // The finally block runs for every attempt, including after break, so each
                // connection and stream is closed before the next try or the return.
                if (conn != null) {
                    conn.disconnect();
                }
                if (fos != null) {
                    try {
                        fos.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
                if (in != null) {
                    try {
                        in.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
            if (http_open_time >= 3) {
                Log.i(logTag, "connection_num >= HTTP_OPEN_NUM)");
            }
        }
    }

    /**
     * Always returns null; its results are delivered only through the broadcast and Handler
     * message.
     */
    private UserInfo parseUpdateResponse(String updateResonpose) {
        try {
            XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
            factory.setNamespaceAware(true);
            XmlPullParser xpp = factory.newPullParser();
            xpp.setInput(new StringReader(updateResonpose));
            int eventType = xpp.getEventType();
            boolean isForce = false;
            Bundle data = null;
            // Only updatecheck start tags are read; if several appear, the last one's attributes
            // replace the Bundle, and with none data stays null.
            while (eventType != XmlPullParser.END_DOCUMENT) {
                if (eventType == XmlPullParser.START_TAG
                        && "updatecheck".equals(xpp.getName())) {
                    data = new Bundle();
                    String attName = null;
                    int size = xpp.getAttributeCount();
                    for (int i = 0; i < size; i++) {
                        attName = xpp.getAttributeName(i);
                        if ("arguments".equals(attName)) {
                            data.putString("arguments", xpp.getAttributeValue(i));
                        } else if ("codebase".equals(attName)) {
                            data.putString("codebase", xpp.getAttributeValue(i));
                        } else if ("hash".equals(attName)) {
                            data.putString("hash", xpp.getAttributeValue(i));
                        } else if ("isForce".equals(attName)) {
                            // Only the exact value "1" marks a forced update; any other value, or
                            // no attribute, counts as not forced.
                            if (xpp.getAttributeValue(i).equals("1")) {
                                isForce = true;
                            } else {
                                isForce = false;
                            }
                            data.putBoolean("isForce", isForce);
                        } else if ("size".equals(attName)) {
                            // A size that is not a number throws NumberFormatException, which the
                            // catches below do not handle, so it leaves this method and is caught
                            // in fetchUpdateResponse.
                            data.putLong("size",
                                    Long.parseLong(xpp.getAttributeValue(i)));
                        } else if ("updateMsg".equals(attName)) {
                            data.putString("updateMsg", xpp.getAttributeValue(i));
                        } else if ("version".equals(attName)) {
                            data.putString("version", xpp.getAttributeValue(i));
                        }
                    }
                }
                eventType = xpp.next();
            }
            Log.i(logTag, "isUpdate " + hasNewVersion);
            Log.i(logTag, "isForceUpdate  " + isForce);
            boolean isUpdtateTime = isCheckDue(context);
            Log.i(logTag, "isUpdtateTime " + isUpdtateTime);
            // The update is announced when it is forced or when no check has been recorded yet
            // today.
            if (hasNewVersion && (isForce || isUpdtateTime)) {
                Log.i(logTag, "ONE");
                if (isForce) {
                    // A forced update zeroes the stored date, so the next isCheckDue returns true.
                    clearLastCheckDate(context);
                }
                broadcastUpdateInfo(context, data);
            } else {
                if (handler != null) {
                    Log.i(logTag, "two");
                    // Message 2 marks an update that is neither forced nor due, yet the Bundle is
                    // still broadcast whenever a Handler is present.
                    handler.sendEmptyMessage(2);
                    broadcastUpdateInfo(context, data);
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        } catch (XmlPullParserException e) {
            e.printStackTrace();
        }
        return null;
    }

    public static void clearLastCheckDate(Context context) {
        SharedPreferences settings = context.getSharedPreferences(
                "login_info",
                Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();
        editor.putInt("lastCheckUpdateYear", 0);
        editor.putInt("lastCheckUpdateMonth", 0);
        editor.putInt("lastCheckUpdateDay", 0);
        editor.commit();
    }

    /**
     * Compares today with the stored year, month and day as a lexicographic date order. Stored
     * 2023-05-10 with today 2023-05-11 gives true through the day test, and today equal to the
     * stored day gives false. Zeroed or missing values give year 0, so any real year is later and
     * the result is true.
     */
    public static boolean isCheckDue(Context context) {
        SharedPreferences settingPreference = context.getSharedPreferences(
                "login_info",
                Context.MODE_PRIVATE);
        int lastYear = settingPreference.getInt("lastCheckUpdateYear", 0);
        int lastMonth = settingPreference.getInt("lastCheckUpdateMonth", 0);
        int lastDay = settingPreference.getInt("lastCheckUpdateDay", 0);
        Log.i(logTag, "lastUpdataYear " + lastYear);
        Log.i(logTag, "lastUpdataYear " + lastMonth);
        Log.i(logTag, "lastUpdataYear " + lastDay);
        Calendar calendar = Calendar.getInstance();
        int currentYear = calendar.get(Calendar.YEAR);
        int currentMonth = calendar.get(Calendar.MONTH) + 1;
        int currentDay = calendar.get(Calendar.DATE);
        return ((currentYear == lastYear) && (currentMonth == lastMonth) && (currentDay > lastDay))
                || ((currentYear == lastYear) && (currentMonth > lastMonth))
                || (currentYear > lastYear);
    }

    /**
     * Download and upload work is halted first, then the camera upload service is stopped, and
     * only then does the application exit.
     */
    public static void stopAllTransfers(Context context) {
        ManageDatabase.clearInstance();
        DownloadQueueManager downloadManager2 = DownloadQueueManager.getInstance(context);
        if (downloadManager2 != null) {
            downloadManager2.stopAllTasks();
            downloadManager2.clearAll();
        }
        // The download queue singleton is released after its tasks are stopped and cleared, so the
        // next getInstance starts from an empty queue.
        DownloadQueueManager.release();
        UploadManager um = UploadManager.getInstance(context);
        if (um != null) {
            um.stopAll(true);
        }
        final Intent intent = new Intent(context, CameraUploadService.class);
        CameraUploadService.stopUpload(context, intent);
        MyApplication.getInstance().exitApp();
    }
}
