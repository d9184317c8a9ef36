/*
 * Manages downloading either a single file (types 0 and 2) or an album's thumbnails (type 1) into
 * cache directories under the storage path from NetworkUtils, and tracks the total cached bytes in
 * the static cacheSize. Callers start with prepareDownload or requestDownload, which check storage
 * state, free space and the cache limit, may ask through dialogs, and then reach startDownloadFlow
 * or startDownload. Those either report a fresh cached file or start a worker thread. postMessage
 * and the broadcast receiver put messages on uiHandler, while dispatchMessage acts on
 * pendingMessage, drives the progress and error dialogs and forwards results to the caller's
 * handler. Single-file modes register a receiver that unregister removes.
 */
package com.pelrelin.app.cache;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.pelrelin.app.AlertDialogs;
import com.pelrelin.app.PictureItem;
import com.pelrelin.app.R;
import com.pelrelin.app.connection.HttpRequest;
import com.pelrelin.app.database.CacheManager;
import com.pelrelin.app.util.NetworkUtils;
import share.system.Logger;

import java.io.File;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.ListIterator;
import java.util.Locale;
import java.util.Map;

public class Cache {	
	
	/**
	 * Bytes the cache is counted as holding, shared by every Cache instance; deleteCache lowers it
	 * but never below zero, and the space checks add maxSize to it before comparing with the limit
	 * constant.
	 */
	public static long cacheSize = 0;
	/**
	 * Shared subdirectory inserted into every single-file and thumbnail path built here, so it
	 * must be set before a download builds its path.
	 */
	public static String userDir = "";
	
	Context context = null;
	private Context dialogContext = null;
	String fileKey = "";
	String cachePath = "";
	String errorMessage = "";
	private String extension = "";
	Handler handler = null;
	/**
	 * 0 and 2 select single-file downloads, with 2 going to the slide subdirectory, and register
	 * the receiver; 1 is the album-thumbnail mode.
	 */
	int  type = 0;
	/**
	 * Expected size in bytes, checked against free space, against the cache limit and against the
	 * 2 MiB Wi-Fi threshold.
	 */
	long maxSize = 0;
	Thread worker = null;

	CacheManager cacheDb = null;
	CacheInfo entry = null;
	String pendingPath = "";
	ArrayList items = null;
	Map downloadMap = new HashMap();
	String albumId = "";	
	/**
	 * When set, or when nothing is pending, dispatchMessage only unregisters the receiver, unless
	 * the pending what is 2.
	 */
	public boolean ignoreMessages = false;
	public Message pendingMessage = null;
	boolean loading = false;
	/**
	 * Each entry maps an item's modifyTime to a one-entry map of list index to PictureItem;
	 * downloadThumbnails fills it for items with no fresh cached thumbnail.
	 */
	ArrayList pendingRequests = new ArrayList();
	ArrayList suffixes = new ArrayList();
	private String[] imageExtensions = { "png", "bmp", "jpg", "jpeg", "gif" };
	
	private DialogInterface.OnClickListener cancelListener = new SlideConfirmListener(this);
	
	private DialogInterface.OnCancelListener dismissListener = new DismissOnCancelListener(this);
	
	Handler uiHandler = new CacheHandler(this);
    private Dialog progressDialog = null;
	private TextView percentView = null;
	private DialogInterface.OnClickListener dismissClickListener = new SendMessageClickListener(this);
	
	private DialogInterface.OnClickListener confirmListener = new ReloadClickListener(this);
	
	/**
	 * Registered only for types 0 and 2; unregister sets it to null, so a second call does
	 * nothing.
	 */
	private Cache$MyBroadcastReceiver receiver = new Cache$MyBroadcastReceiver(this);
	/**
	 * Compared in whole seconds with a cache entry's date; values below 1000 count as zero, and
	 * then a cached file is never taken as fresh.
	 */
	long expireTime;

	/**
	 * Cache create for single file
	 */
	public Cache(Context context, String path, String ext,
			long size, Handler handler, int type, long expireTime, Context dialog) {
		// This constructor keeps the type argument, so only types 0 and 2 register the receiver.
		this.initExtensions();
		this.context = context;
		this.dialogContext = dialog;
		this.cacheDb = new CacheManager(this.context);
		this.fileKey = path;
		this.extension = ext;
		this.handler = handler;
		this.type = type;
		this.maxSize = size;
		this.expireTime = expireTime;
		if(type == 0 || type == 2){
			IntentFilter filter = new IntentFilter();
			filter.addAction("review_action");
			context.registerReceiver(receiver, filter);
		}
	}
	
	/**
	 * Cache create for single file
	 */
	public Cache(Context context, String path, String ext,
			long size, Handler handler, int type, long expireTime) {
		this.initExtensions();
		this.context = context;
		this.dialogContext = context;
		this.cacheDb = new CacheManager(this.context);
		this.fileKey = path;
		this.extension = ext;
		this.handler = handler;
		// The type argument is not stored here; this instance is always type 0.
		this.type = 0;
		this.maxSize = size;
		this.expireTime = expireTime;
		IntentFilter filter = new IntentFilter();
		filter.addAction("review_action");
		context.registerReceiver(receiver, filter);
	}	
	
	/**
	 * Cache create for single file
	 */
	public Cache(Context context, String path, String ext,
			long size, Handler handler, int type, Context dialog) {
		// expireTime keeps its default 0, so downloadFile never reuses a cached file, and suffixes
		// stays empty because initExtensions is not called.
		this.context = context;
		this.dialogContext = dialog;
		this.cacheDb = new CacheManager(this.context);
		this.fileKey = path;
		this.extension = ext;
		this.handler = handler;
		this.type = 0;
		this.maxSize = size;
		IntentFilter filter = new IntentFilter();
		filter.addAction("review_action");
		context.registerReceiver(receiver, filter);
	}
	
	/**
	 * create cache for muiti-file(album)
	 */
	public Cache(Context context, ArrayList items, 
			String id, Handler handler, Context dialog){

		// No receiver is registered for type 1, which matches unregister skipping that type.
		this.context = context;
		this.dialogContext = dialog;
		this.cacheDb = new CacheManager(this.context);
		this.handler = handler;
		this.type = 1;
		this.albumId = id;
		this.items = items;
		// 1 MiB (1048576 bytes) is under the 2 MiB Wi-Fi threshold, so album downloads never ask
		// for confirmation there.
		this.maxSize = 1*1024*1024;
	}
	public static long parseHttpDate(String httpDate)
	{
		long timeValue = 0;
		// The English locale lets day and month names parse on any device locale; on a parse
		// failure the stack trace is printed and 0 is returned.
		DateFormat sdf = new SimpleDateFormat("EEE, d MMM yyyy HH:mm:ss z", Locale.ENGLISH);
		try {
			timeValue=sdf.parse(httpDate).getTime();
		} catch (ParseException e) {
			e.printStackTrace();
		}
		return timeValue;
	}
	public static String formatYearMonth(long time){
		// The deprecated Date getters follow the default time zone; month 3 yields year + "-03"
		// and month 11 yields year + "-11".
		Date date = new Date(time);
		int year = date.getYear() + 1900;
		int month = date.getMonth() + 1;
		String timestr = new String();
		if (month < 10){
			timestr = year + "-0" + month;
		}
		else {
			timestr = year + "-" + month ;
		}
		return timestr;
	}
	void postMessage(int what, Object obj) {
		// Going through uiHandler means the message is handled on that handler's thread, whichever
		// thread posts it.
		Message msg = uiHandler.obtainMessage(what);
		if(obj != null){
			msg.obj = obj;
		}
		uiHandler.sendMessage(msg);
	}
	
	/**
	 * Deletes cached entries until size more bytes fit both on the device and under the cache
	 * limit. Each pass asks cacheDb.getThumb(oldTime) for a path and removes it with
	 * deleteCache(path, -1); the loop stops on success, on an empty path, or when cacheSize
	 * reaches zero. If free space is still short afterwards, it removes everything matched by
	 * oldTime with size 1 and checks free space again.
	 */
	static boolean releaseCacheSpace(Cache cache, long size, String oldTime) {
		boolean result = false;
		String tmpPath = null;
		// With nothing counted in the cache, false is returned even if the device has enough
		// space.
		if (cacheSize <= 0){
			return result;
		}
		while(cacheSize > 0){
			if (NetworkUtils.getAvailableSpace() >= size  
					&& (cacheSize + size) < 1072693248L){
				result = true;
				break;
			}
			tmpPath = cache.cacheDb.getThumb(oldTime);
			if (tmpPath == null || tmpPath.length() <= 0){
				Logger.log(cache.getClass(), "releaseCache. Get old time failed");
				break;
			}
			cache.deleteCache(tmpPath, -1);
		}
		// Only free space is tested here, so after the loop breaks on an empty path the result is
		// still true when the device has room, whatever the cache limit.
		if (NetworkUtils.getAvailableSpace() < size){
			cache.deleteCache(oldTime, 1);
			if (NetworkUtils.getAvailableSpace() >= size){
				result = true;
			}
		}else{
			result = true;
		}
		return result;
	}
	/**
	 * Removes the files and rows for oldTime and lowers cacheSize. With a negative size the whole
	 * getPosition value is subtracted; otherwise only its difference from getLocalBytes. Files go
	 * before rows.
	 */
	private boolean deleteCache(String oldTime, int size) {
		boolean result = false;
		//get cache path from cache manager
		ArrayList paths = cacheDb.getCachePaths(oldTime, size);
		if (paths != null && paths.size() > 0) {
			this.deleteFiles(paths);
			long value = cacheDb.getPosition(oldTime);
			// With size 1, getPosition 500 and getLocalBytes 200 give value 300, so cacheSize
			// drops by 300, clamped at zero.
			if(size >= 0){
				value -= cacheDb.getLocalBytes(oldTime, size);
			}
			// update cache size
			if (cacheSize > value)
				cacheSize = cacheSize - value;
			else
				cacheSize = 0;
			// delete cache from DB
			cacheDb.getThumbList(oldTime, size);
			result = true;
		} else {
			Logger.log(getClass(), "deleteSpecCache. get path failed.");
		}
		return result;
	}
	/**
	 * start to download
	 */
	private void startDownload(int totalSize) {
		String subPath = "/pelreLin/cache/";
		if (this.type == 0){
			subPath = "/pelreLin/cache/" + userDir + "/";
		} else if(type == 2) {
			subPath = "/pelreLin/cache/" + userDir + "/slide/";
		}
		cachePath = NetworkUtils.getStoragePath()
				+ subPath
				+ NetworkUtils.getCacheFileName(fileKey);
		entry = cacheDb.findCache(cachePath);
		if (entry == null) {
			entry = new CacheInfo();
		}
		// Created before the freshness check but started only when the cached file cannot be used.
		worker = new PageLoader(this, totalSize);
		// A file is fresh when its stored date, in whole seconds, is at least expireTime's and it
		// exists on disk; for example, date 5000 ms and expireTime 4200 ms give 5 >= 4. Message
		// 268435454 with no obj then makes dispatchMessage hand cachePath and extension to the
		// caller.
		if (entry.date / 1000 >= expireTime / 1000 
				&& expireTime / 1000 != 0
				&& new File(cachePath).exists()) {
			if (entry.date / 1000 >= expireTime /1000 
				&& expireTime / 1000 > 0
				&& new File(cachePath).exists()) {
					postMessage(268435454, null);
			}
		}else{
			worker.start();
		}
		
	}
	/**
	 * Waits at most 15 s for DeleteFilesThread. After a timeout or an interrupt the caller continues
	 * while deletion may still be running.
	 */
	private void deleteFiles(ArrayList paths) {
		DeleteFilesThread thread = new DeleteFilesThread(this, paths);
		try {
			thread.start();
			thread.join(15000);
		} catch (InterruptedException e) {
			e.printStackTrace();
		}		
	}
	/**
	 * restarts the download if the network is available
	 */
	void retryDownload() {
		// When offline nothing starts; only errorMessage is set, and dispatchMessage's error case
		// later shows that text.
		if (!NetworkUtils.isNetworkAvailable(context)) {
			errorMessage = context.getString(R.string.alt_network_unavailable);
		} else {
			worker = new ThumbSyncThread(this);
			worker.start();
		}
	}
	/**
	 * Uses the same path and freshness rules as startDownload, but the worker is a FetchThread and
	 * no total size is passed.
	 */
	final void downloadFile(){
		String subPath = "/pelreLin/cache/";
		if (this.type == 0){
			subPath = "/pelreLin/cache/" + userDir + "/";
		} else if(type == 2) {
			subPath = "/pelreLin/cache/" + userDir + "/slide/";
		}
		cachePath = NetworkUtils.getStoragePath() + subPath
				+ NetworkUtils.getCacheFileName(fileKey);
		entry = cacheDb.findCache(cachePath);
		if (entry == null) {
			entry = new CacheInfo();
		}	
		worker = new FetchThread(this);
		if (entry.date / 1000 >= expireTime / 1000 
				&& expireTime / 1000 != 0
				&& new File(cachePath).exists()) {
			if (entry.date / 1000 >= expireTime /1000 
				&& expireTime / 1000 > 0
				&& new File(cachePath).exists()) {
					postMessage(268435454,null);
			}
		}else{
			worker.start();
		}
	}
	final void startDownloadFlow()
	{
		// Returns silently when offline, with no message or dialog.
		if (!NetworkUtils.isNetworkAvailable(context)) {
			return;
		}
		// Sizes of 2 MiB (2097152 bytes) or more need Wi-Fi or a confirmation through
		// confirmListener; smaller sizes go straight to the download for this type.
		if((maxSize>=2*1024*1024))
		{
			if (!NetworkUtils.isWifiConnected(context)) {
				AlertDialogs.showConfirmAlert(this.dialogContext,
						context.getString(R.string.alt_filesize_more_than_2mb), 
						confirmListener,this.dismissClickListener);
			} else {
				if(this.type == 1){
					downloadThumbnails();			
				} else {
					downloadFile();				
				}
			}
		}
		else
		{
			if (this.type == 1){
				downloadThumbnails();			
			} else {
				downloadFile();				
			}
		}			
	}

	private void downloadThumbnails() {
		// Shared static flag set here; the worker starts at the end only if the flag is still true
		// then.
		HttpRequest.downloading = true;
		Map cachedMap = new HashMap();
		Map index = null;
		Map itemMap = null;
		String subPath = "/pelreLin/cache/" + userDir + "/thumb/";
		for (int i = 0; i < items.size(); i++) {
			entry = cacheDb.getCache(((PictureItem) items.get(i)).path);
			// A thumbnail is reused when the item's modifyTime is positive, is not newer than the
			// entry's date in whole seconds, and the entry's file exists.
			if (entry != null
					&& (((PictureItem) items.get(i)).modifyTime / 1000 <= entry.date / 1000)
					&& (((PictureItem) items.get(i)).modifyTime / 1000 > 0)
					&& (new File(entry.path).exists())) {
				// Keeps the stored position in step with the item's current index in the list.
				if(i != entry.position){
					entry.position = i;
					cacheDb.updateThumbPosition(entry);
				}
				cachedMap.put(i, entry.path);
			} else {
				// The stale row is removed before the item is queued, so the outdated entry does
				// not stay in the database.
				if (entry != null){
					cacheDb.delThumbCache(entry.path,
							 entry.size); 
				}
				// Queued as modifyTime -> {index -> item}; for example, item 4 with modifyTime
				// 7000 adds {7000={4=item}}.
				itemMap = new HashMap();
				index = new HashMap();
				index.put(i, (PictureItem) items.get(i));
				itemMap.put(
						((PictureItem) items.get(i)).modifyTime, index);
				pendingRequests.add(itemMap);
			}
		}
		// After the loop, entry holds the last item's lookup and is replaced only if that lookup
		// returned null.
		if (entry == null){
			entry = new CacheInfo();
		}
		worker = new ThumbZipLoader(this,
					NetworkUtils.getStoragePath() + subPath);
		// Cached thumbnails are posted first as message 268435454 with the index-to-path map,
		// which dispatchMessage forwards unchanged for type 1.
		if(cachedMap.size() > 0){
			postMessage(268435454, cachedMap);
		}
		if (this.pendingRequests.size() > 0 && HttpRequest.downloading == true) {
			worker.start();
		}
	}



	/**
	 * Copies imageExtensions into suffixes; only the first two constructors call it.
	 */
	private void initExtensions()
	{
		if(suffixes == null)
		{
			return ;
		}
		String curExtension = null;
		for(int i=0; i<imageExtensions.length; i++)
		{
			curExtension = imageExtensions[i];			
			this.suffixes.add(curExtension);
		}
	}
	/**
	 * Type 1 never registered a receiver, so it is skipped; once receiver is null, later calls do
	 * nothing.
	 */
	public final void unregister() {
		if (this.type == 0 || this.type == 2) {
			if (this.receiver != null)
				this.context.unregisterReceiver(receiver);
		}
		this.receiver = null;
	}	
	/**
	 * Checks storage state, free space and the cache limit before calling startDownload. A storage
	 * problem posts -1 and shows an error alert. A space shortfall shows a confirm alert whose
	 * listeners lead to startDownloadFlow, not startDownload. Otherwise a network is required,
	 * plus Wi-Fi or a confirmation for 2 MiB or more.
	 */
	public final void requestDownload(int totalSize) {
		String strMsg = null;
		if (NetworkUtils.getStorageState().equals("SDCard not exist")) {
			postMessage(-1, null);
			AlertDialogs.showErrorAlert(this.context, this.context.getString(R.string.alt_sdcard_null), 
					this.dismissClickListener);
		} else if (NetworkUtils.getStorageState().equals("open usb storage device")){
			postMessage(-1,null);
			AlertDialogs.showErrorAlert(this.context, this.context.getString(R.string.alt_unclosed_usb_device), 
					new CancelClickListener(this));
		} else {
			// Device space is tested first; the cache-limit message appears only when free space
			// exceeds maxSize.
			if (NetworkUtils.getAvailableSpace() <= maxSize){
				strMsg = this.context.getString(R.string.alt_clean_disk_space);
			} else if((cacheSize + maxSize) >= 1072693248L){
				Logger.log(this.getClass(),"mCacheCurrentSize="+cacheSize);
				strMsg = this.context.getString(R.string.alt_cache_space_more_1g);
			} 
			if (strMsg != null) {
				AlertDialogs.showConfirmAlert(this.dialogContext, strMsg,  
						new SpaceCheckClickListener(this), 
						new RetryClickListener(this));
			} else {
				if (!NetworkUtils.isNetworkAvailable(context)) {
					return;
				}
				if(maxSize >= 2*1024*1024) {
					if (!NetworkUtils.isWifiConnected(context)) {
						AlertDialogs.showConfirmAlert(this.dialogContext,
								context.getString(R.string.alt_filesize_more_than_2mb), 
								confirmListener,this.dismissClickListener);
					} else {
						startDownload(totalSize);
					}
				}else {
					startDownload(totalSize);
				}
			}
		}
	}
	/**
	 * Each string serves both as the key passed to delCache and as a file path for deleteFiles;
	 * rows are removed first, then files, and a null or empty list does nothing.
	 */
	public final void deleteCaches(ArrayList cached) {
		if (cached != null && cached.size() > 0) {
			ListIterator itCaches = cached.listIterator();
			String fileName;
			while (itCaches.hasNext()) {
				fileName = (String) itCaches.next();
				cacheDb.delCache(fileName);
			}
			this.deleteFiles(cached);
		}		
	}
	/**
	 * Runs the same checks and alerts as requestDownload, but success goes to startDownloadFlow,
	 * so type 1 reaches downloadThumbnails; the USB-storage alert uses SendCompleteClickListener.
	 */
	public final void prepareDownload() {
		String strMsg = null;
		if (NetworkUtils.getStorageState().equals("SDCard not exist")) {
			postMessage(-1, null);
			AlertDialogs.showErrorAlert(this.context, this.context.getString(R.string.alt_sdcard_null), 
					this.dismissClickListener);
		} else if (NetworkUtils.getStorageState().equals("open usb storage device")){
			postMessage(-1,null);
			AlertDialogs.showErrorAlert(this.context, this.context.getString(R.string.alt_unclosed_usb_device), 
					new SendCompleteClickListener(this));
		} else {
			if (NetworkUtils.getAvailableSpace() <= maxSize){
				strMsg = this.context.getString(R.string.alt_clean_disk_space);
			} else if((cacheSize + maxSize) >= 1072693248L){
				Logger.log(this.getClass(),"mCacheCurrentSize="+cacheSize);
				strMsg = this.context.getString(R.string.alt_cache_space_more_1g);
			} 
			if (strMsg != null) {
				AlertDialogs.showConfirmAlert(this.dialogContext, strMsg,  
						new DiskSpaceCheckClickListener(this), 
						new ContinueClickListener(this));
			} else {
				startDownloadFlow();
			}
		}
	}
	/**
	 * Acts on pendingMessage and clears it after a handled case. A what of 2 is checked before
	 * ignoreMessages: it unregisters and closes the progress dialog, leaving pendingMessage set.
	 * When messages are ignored or none is pending, it only unregisters.
	 */
	public final void dispatchMessage() {
		if (pendingMessage != null && pendingMessage.what == 2){
			unregister();
			if (progressDialog != null && progressDialog.isShowing()) {
				progressDialog.dismiss();
			}
		}else {
			if (!ignoreMessages && pendingMessage != null) {
				switch (pendingMessage.what) {
				case 1:
					// The progress dialog is built once and reused; its percent text stays hidden
					// until a progress message arrives.
					if (progressDialog == null) {
						progressDialog = new Dialog(context, R.style.TransparentDialog);
						progressDialog.setContentView(R.layout.progress_dialog);
						percentView = (TextView)progressDialog.findViewById(R.id.percent);						
						percentView.setVisibility(View.INVISIBLE);
						progressDialog.setOnCancelListener(new CacheCancelListener(this));
					}
					progressDialog.show();
					break;
				case 2:
					if (progressDialog != null && progressDialog.isShowing()) {
						progressDialog.dismiss();
					}
					break;
				case 0:
					// An Integer obj of 10 with a non-empty errorMessage produces only a toast.
					boolean quit = false;
					if (pendingMessage.obj != null
							&& (pendingMessage.obj instanceof Integer)) {
						quit = ((Integer) pendingMessage.obj).intValue() == 10;
					}
					if (quit && !TextUtils.isEmpty(errorMessage)) {
						Toast.makeText(context, errorMessage,
								Toast.LENGTH_LONG).show();
						// the message stays pending in this case
						return;
					} else {
						// The retry dialog, with confirmClickListener and cancelListener, is
						// offered only for type 1 when the error text is the network-exception
						// string.
						if (alertDialog == null
								&& context.getString(R.string.alt_network_exception).equals(errorMessage) 
								&& this.type == 1) {
							alertDialog = new AlertDialog.Builder(
									context)
									.setTitle(
											context
													.getString(R.string.alt_tiltle))
									.setMessage(errorMessage)
									.setNeutralButton(
											context
													.getString(R.string.alt_define),
											confirmClickListener)
									.setNegativeButton(
											context
													.getString(R.string.alt_cancel),
											cancelListener).create();
							alertDialog.show();
						} else {
							if (alertDialog == null) {
								alertDialog = new AlertDialog.Builder(
										context)
										.setTitle(
												context
														.getString(R.string.alt_error_tiltle))
										.setMessage(errorMessage)
										.setNeutralButton(
												context
														.getString(R.string.alt_define),
												cancelListener)
										.setOnCancelListener(dismissListener)
										.create();
								alertDialog.show();
							}
						}
					}
					break;
				case 3:
					Bundle bundle = pendingMessage.getData();
					if(bundle != null){
						String path = null;
						long currentLen = bundle.getLong("review_down_size");
						long totalLen = bundle.getLong("review_length");
						path = bundle.getString("review_path");
						// Progress applies only to this cache's file and needs 0 < totalLen and
						// currentLen <= totalLen; for example, 512 of 2048 bytes gives 51200 /
						// 2048 = 25, shown as "25%".
						if(path != null && path.equals(cachePath) && totalLen > 0 && totalLen >= currentLen){
							long current = currentLen*100;
							long percent = current / totalLen; 
							if (progressDialog != null && progressDialog.isShowing()){
								percentView.setVisibility(View.VISIBLE);
								percentView.setText(percent+"%");
							}	
						}
					}
					break;
				case 268435454:
					Message msg;
					msg = handler.obtainMessage(268435454);
					// For type 1 the obj is passed on as the index-to-path Map; single files send
					// a new map holding "filepath" and "ext".
					if (this.type == 1){
						msg.obj = (Map) pendingMessage.obj;
					} else {
						Map pathMap = new HashMap();
						pathMap.put("filepath", this.cachePath);
						pathMap.put("ext", this.extension);
						msg.obj = pathMap;
					} 
					handler.sendMessage(msg);
					break;				
				case -1: {
					// Passes the -1 code on to the caller's handler with no data.
					Message fileMsg = handler.obtainMessage(-1);
					handler.sendMessage(fileMsg);
					break;
				}
				default:
					break;
				}
				pendingMessage = null;
			} else {
				unregister();
			}
		}
	}
	/**
	 * Reads the album's cached list from cacheDb by albumId.
	 */
	public final LinkedList getCachedItems() {
		return cacheDb.getCacheList(albumId);
	}
	
    /**
     * While this is non-null, dispatchMessage builds no further error dialog.
     */
    AlertDialog alertDialog = null;
	/**
	 * Neutral button of the type 1 network-error dialog.
	 */
	private DialogInterface.OnClickListener confirmClickListener = new ClearAndReloadClickListener(this);
}
