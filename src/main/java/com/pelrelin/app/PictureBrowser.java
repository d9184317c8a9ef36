/*
 * Shows a grid of picture thumbnails for the file named in the launching intent. The static
 * pictureItems holds the picture list, and cachedItems mirrors the entries already cached.
 * refreshCache rebuilds the Cache, prunes cache entries with no matching picture, and maps grid
 * positions to local cache paths in pathByIndex, which the grid adapter receives. Background
 * threads report through messageHandler, and static helpers take the browser instance to change
 * its fields and dialogs. openPictureView launches PictureView with the current index and the item
 * count. Dialog 1 offers view, share and save. onDestroy aborts HTTP work, drops the cache and
 * recycles the adapter.
 */
package com.pelrelin.app;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.GestureDetector;
import android.widget.GridView;
import android.widget.TextView;

import com.pelrelin.app.adapter.IconTextAdapter;
import com.pelrelin.app.adapter.PictureBrowserAdapter;
import com.pelrelin.app.cache.Cache;
import com.pelrelin.app.cache.CacheInfo;
import com.pelrelin.app.connection.HttpRequest;
import com.pelrelin.app.connection.HttpRequester;
import com.pelrelin.app.util.NetworkUtils;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.ListIterator;
import java.util.Map;

import share.system.Logger;

public class PictureBrowser extends Activity {
	static final Class activityClass = PictureBrowser.class;
	/**
	 * Static, so the list outlives a single browser instance and is read by getPictureItem, which
	 * also sets PictureView.PICTURE_COUNT.
	 */
	public static ArrayList<PictureItem> pictureItems = null;
	GridView gridView;
	/**
	 * Rebuilt by refreshCache when reload is true and set to null in onDestroy.
	 */
	public static ArrayList<PictureItem> cachedItems = null;
	private TextView filenameView = null;
	PictureBrowserAdapter gridAdapter;
	String fileName = "";
	boolean downloadInProgress = false;
	/**
	 * Values are local cache paths. After a reload, any picture index with no cached file maps to
	 * "".
	 */
	Map pathByIndex = new HashMap();// key=value: index->path
	String currentPath = "";
	/**
	 * Sent to PictureView as the "index" extra.
	 */
	int currentIndex = 0;
	Thread loadThread = null;
	Thread downloadThread = null;
	boolean isScanning = false;

	private boolean firstResume = true;
	/**
	 * Set to true while PictureView is open. It blocks the initThread start in onCreate and the
	 * grid refresh in refreshCache, and the next onResume clears it.
	 */
	boolean returningFromViewer = false;
	boolean isVisible = true;

	Context context = null;
	Cache cache = null;

	/**
	 * Created together with the instance and started at most once, from onCreate.
	 */
	private Thread initThread = new PictureBrowserInitThread(this);
	
	Handler messageHandler = new MessageHandler(this);

	/**
	 * cachedItems is used only when pictureItems is null and the cache list is non-empty.
	 * Otherwise the index is clamped to the last item, e.g. 10 items and index 12 give 9. This
	 * also updates PictureView.PICTURE_COUNT.
	 */
	public static PictureItem getPictureItem(int index) {
		PictureItem capturedItem = null;
		if (PictureBrowser.pictureItems == null && cachedItems.size() > 0)
			capturedItem = PictureBrowser.cachedItems.get(index);
		else {
			PictureView.PICTURE_COUNT = PictureBrowser.pictureItems.size();
			if (index >= PictureView.PICTURE_COUNT)
				index = PictureView.PICTURE_COUNT - 1;
			capturedItem = PictureBrowser.pictureItems.get(index);
		}
		return capturedItem;
	}

	static void sendMessage(PictureBrowser browser, int what, Object obj) {
		Message message = browser.messageHandler.obtainMessage(what);
		if (0 != 0) {
			message.obj = null;
		}
		browser.messageHandler.sendMessage(message);
	}

	static void clearProgressDialog(PictureBrowser browser, ProgressDialog dialog) {
		browser.progressDialog = null;
	}

	// Saves the picture into the local download folder if there is enough free space
	static void downloadFile(PictureBrowser browser, String path, long size) {
		// The check uses <=, so a file exactly as large as the free space is refused; for example,
		// 500 bytes free and a size of 500 shows the error alert.
		if (NetworkUtils.getAvailableSpace() <= size) {
			AlertDialogs.showErrorAlert(browser.context,
					browser.context.getString(R.string.alt_not_enough_disk_space),
					browser.dialogClickListener);
		} else {
			// The target is the storage root plus "/pelreLin/download/" plus the file name taken
			// from the remote path.
			String localPath = new StringBuilder(String.valueOf(NetworkUtils.getStoragePath()))
					.append("/pelreLin/download/").append(NetworkUtils.getFileName(path)).toString();
			try {
				HttpRequest.downloadWithSizeCheck(browser.context, path, localPath, size);
			} catch (UnsupportedEncodingException e) {
				AlertDialogs.showErrorAlert(browser.context,
						browser.getString(R.string.alt_unsupportedencodingexception),
						browser.dialogClickListener);
			}
		}
	}

	static void clearDownloadThread(PictureBrowser browser, Thread thread) {
		browser.downloadThread = null;
	}

	// Recreates the cache and, when requested, rebuilds the cached item list and the index->path map
	static void refreshCache(PictureBrowser browser, boolean reload) {
		if (browser.cache != null)
			browser.cache.unregister();
		// The old cache is unregistered before the new one is built, so only the latest Cache
		// stays registered.
		browser.cache = new Cache(browser.context, pictureItems, browser.fileName,
				browser.messageHandler, browser.context);
		if (reload) {
			if (cachedItems == null)
				cachedItems = new ArrayList<PictureItem>();
			cachedItems.clear();
			LinkedList cacheList = browser.cache.getCachedItems();
			if (cacheList != null && cacheList.size() > 0) {
				// Pruning runs first so that each surviving entry's position already matches its
				// current index in pictureItems before it is used as a map key.
				browser.pruneDeletedCache(cacheList, pictureItems);
				browser.pathByIndex.clear();
				for (Object element : cacheList) {
					CacheInfo cacheEntry = (CacheInfo) element;
					PictureItem item = new PictureItem();
					item.name = cacheEntry.name;
					item.size = cacheEntry.size;
					item.path = cacheEntry.url;
					item.modifyTime = cacheEntry.date;
					item.ext = cacheEntry.ext;
					cachedItems.add(item);
					browser.pathByIndex.put(cacheEntry.position, cacheEntry.path);
				}
			}
			// Fills the gaps so every picture index has an entry. For example, with 5 pictures
			// cached at positions 0 and 3, indices 1, 2 and 4 map to "".
			for (int i = 0; i < pictureItems.size(); i++) {
				if (browser.pathByIndex.get(i) == null)
					browser.pathByIndex.put(i, "");
			}
		}
		if (browser.gridAdapter == null)
			browser.initGridAdapter();
		if (!browser.returningFromViewer)
			browser.gridAdapter.notifyDataSetChanged();
		// Called last, after the adapter exists and the map is filled.
		browser.cache.prepareDownload();
	}

	/**
	 * A cache entry survives only if some picture has the same name ignoring case, the same size,
	 * and the same modify time to the second. For example, 5123 ms and 5999 ms both give 5 and
	 * therefore match. Survivors take the index of their match as their position. The others are
	 * removed from cacheList, and their paths are deleted in a single deleteCaches call.
	 */
	final void pruneDeletedCache(LinkedList cacheList, ArrayList dataList) {
		ArrayList deletedResults = new ArrayList();
		Iterator iterator = cacheList.iterator();
		while (iterator.hasNext()) {
			CacheInfo cacheItem = (CacheInfo) iterator.next();
			boolean shouldDelete = true;

			ListIterator dataIterator = dataList.listIterator();
			while (dataIterator.hasNext()) {
				// nextIndex is read before next(), so it is the index of the item that next()
				// returns.
				int currentIndex = dataIterator.nextIndex();
				PictureItem dataItem = (PictureItem) dataIterator.next();
				if (cacheItem.name.equalsIgnoreCase(dataItem.name)
						&& cacheItem.size == dataItem.size
						&& ((cacheItem.date / 1000L) == (dataItem.modifyTime / 1000L))) {
					shouldDelete = false;
					if (currentIndex != cacheItem.position)
						cacheItem.position = currentIndex;
					break;
				}
			}
			if (shouldDelete) {
				iterator.remove();
				deletedResults.add(cacheItem.path);
				Logger.log(this.getClass(), "delete cache. path->" + cacheItem.path);
			}

		}
		// deleteCaches is called only when at least one entry was removed.
		if (deletedResults.size() > 0)
			cache.deleteCaches(deletedResults);
	}

	/**
	 * The adapter and scroll listener are created only once; later calls leave them as they are.
	 */
	final void initGridAdapter() {
		if (gridAdapter == null) {
			gridAdapter = new PictureBrowserAdapter(context, pathByIndex);
			gridView.setAdapter(gridAdapter);
			gridView.setOnScrollListener(new ScrollListener(this));
		}
	}

	static void showProgressDialog(PictureBrowser browser, String message) {
		// Only one progress dialog is shown at a time. It can be cancelled, which triggers
		// LoadCancelListener.
		if (browser.progressDialog == null)
			browser.progressDialog = ProgressDialog.show(browser.context, null, message, true, true,
					new LoadCancelListener(browser));
	}

	static void clearLoadThread(PictureBrowser browser, Thread thread) {
		browser.loadThread = null;
	}

	static void clearVisible(PictureBrowser browser, boolean visible) {
		browser.isVisible = false;
	}

	// Starts downloading the given picture while showing a cancelable progress dialog
	static void startDownload(PictureBrowser browser, String path) {
		// Starts only when the network is available and no download is already running. The flag
		// set here is cleared through clearDownloadInProgress.
		if (NetworkUtils.isNetworkAvailable(browser.context) && !browser.downloadInProgress) {
			browser.downloadInProgress = true;
			// The transparent loading dialog is built once and reused on later downloads.
			if (browser.loadingDialog == null) {
				browser.loadingDialog = new Dialog(browser.context, R.style.TransparentDialog);
				browser.loadingDialog.setContentView(R.layout.progress_dialog);
				browser.loadingDialog.setOnCancelListener(new ShareCancelListener(browser));
			}
			browser.loadingDialog.show();
			browser.downloadThread = new PictureBrowserShareLinkThread(browser, path);
			browser.downloadThread.start();
		}
	}

	static void clearDownloadInProgress(PictureBrowser browser, boolean inProgress) {
		browser.downloadInProgress = false;
	}

	static void openPictureView(PictureBrowser browser) {
		browser.returningFromViewer = true;
		Intent intent = new Intent();
		intent.putExtra("index", browser.currentIndex);
		// "max" is the size of the list in use: the cached list when pictureItems is null.
		if (pictureItems == null)
			intent.putExtra("max", cachedItems.size());
		else
			intent.putExtra("max", pictureItems.size());
		// PictureView is launched by explicit package and class name.
		intent.setComponent(new ComponentName("com.pelrelin.app", "com.pelrelin.app.PictureView"));
		browser.startActivity(intent);
	}

	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.picturebrowser);
		context = this;
		MyApplication.getInstance().registerActivity(this);
		
		filenameView = (TextView) findViewById(R.id.picturebrowser_filename);
		gridView = (GridView) findViewById(R.id.picturebrowser_gridview);
		// Gesture detection

		if (android.os.Build.VERSION.SDK_INT == android.os.Build.VERSION_CODES.FROYO) {
			// Only API level 8 (FROYO) gets the gesture touch listener on the grid.
			gridView.setOnTouchListener(new GestureTouchListener(this));
		}

		gridView.setOnItemClickListener(new ItemClickListener(this));
		gridView.setOnItemLongClickListener(new PictureBrowserItemLongClickListener(this));
		Intent intent = getIntent();
		// The name is shown as the title and is also passed to Cache as fileName.
		this.fileName = intent.getStringExtra("name");
		filenameView.setText(this.fileName);
		firstResume = false;
		// The init thread is not started when the activity is returning from the viewer.
		if (!returningFromViewer)
			initThread.start();
	}

	/**
	 * Used as the dismiss listener for the error alerts raised in downloadFile.
	 */
	DialogInterface.OnClickListener dialogClickListener = new DownloadErrorDismissListener(this);
	// Pressed & held a picture, can do three operations ( view, share, save).
	protected Dialog onCreateDialog(int id) {
		Dialog dialog = null;
		switch (id) {
		case 1: {
			// The entries are in the order view, share, save, so the selected position is 0, 1 or
			// 2 in that order. Any id other than 1 returns null.
			ArrayList items = new ArrayList(3);
			OperationItem item1 = new OperationItem();
			item1.code = android.R.drawable.ic_menu_view;
			item1.message = getString(R.string.picturebrowser_watch);
			items.add(item1);
			OperationItem item2 = new OperationItem();
			item2.code = android.R.drawable.ic_menu_share; 
			item2.message = getString(R.string.picturebrowser_share);
			items.add(item2);
			OperationItem item3 = new OperationItem();
			item3.code = android.R.drawable.ic_menu_save;
			item3.message = getString(R.string.picturebrowser_save);
			items.add(item3);

			AlertDialog.Builder builder = new AlertDialog.Builder(context);
			builder.setTitle(getString(R.string.picturebrowser_operation_selection));
			builder.setAdapter(new IconTextAdapter(context, items),
					new ItemMenuClickListener(this));
			dialog = builder.create();
			break;
		}
		}
		return dialog;
	}

	Dialog loadingDialog = null;
	ProgressDialog progressDialog = null;

	protected void onDestroy() {
		super.onDestroy();
		// The download flag is cleared and any pending HTTP get is aborted before the cache is
		// released.
		HttpRequest.downloading = false;
		HttpRequester.abortGet();
		// Cleared because the static list would otherwise outlive this activity; pictureItems is
		// left as it is.
		cachedItems = null;
		if (pathByIndex.size() > 0)
			pathByIndex.clear();
		if (gridAdapter != null)
			gridAdapter.recycleAll();
		if (cache != null) {
			cache.unregister();
			cache = null;
		}
		MyApplication.getInstance().unregisterActivity(this);
	}

	GestureDetector gestureDetector = new GestureDetector(context, new FlingGestureListener(this));

	protected void onResume() {
		super.onResume();
		// The list load runs only on a first resume with a network connection, and message 1 is
		// sent before the load thread starts.
		if (firstResume && !returningFromViewer) {
			if (NetworkUtils.isNetworkAvailable(this.context)) {
				this.firstResume = false;
				messageHandler.sendEmptyMessage(1);
				loadThread = new PictureListLoadThread(this);
				loadThread.start();
			}
		} else if (returningFromViewer) {
			// Coming back from PictureView clears the flag and refreshes the grid once.
			returningFromViewer = false;
			gridAdapter.notifyDataSetChanged();
		}
	}
}
