/*
 * Shows one server-side directory as a list activity and runs file operations on its rows: open,
 * download, delete, rename, share, cloud backup, create folder, and upload from camera or gallery.
 * onCreate reads the "path" and "parentName" extras and calls loadFileList, which runs a
 * GetFileListTask. showFileList then binds the current fileList to a new RemoteFileListAdapter,
 * and refreshEmptyState picks the normal, empty or failed view. Slow work runs on threads that are
 * handed the activity; the static helpers taking it as first argument, and sendHandlerMessage, let
 * them change its fields and post what-codes to handler. Edit mode, from enterEditMode to
 * exitEditMode, bounds the life of selectedFiles.
 */
package com.pelrelin.app;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.text.InputFilter;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.webkit.MimeTypeMap;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.pelrelin.app.adapter.RemoteFileListAdapter;
import com.pelrelin.app.adapter.IconTextAdapter;
import com.pelrelin.app.adapter.RowHolder;
import com.pelrelin.app.base.DownloadTask;
import com.pelrelin.app.base.GalleryThumbBean;
import com.pelrelin.app.cache.Cache;
import com.pelrelin.app.connection.ApiException;
import com.pelrelin.app.connection.HttpRequest;
import com.pelrelin.app.connection.PenetrateManager;
import com.pelrelin.app.database.FileDownloadDao;
import com.pelrelin.app.database.FileListCache;
import com.pelrelin.app.dialog.ConfirmDialog;
import com.pelrelin.app.dialog.DialogClickListener;
import com.pelrelin.app.download.DownloadQueueManager;
import com.pelrelin.app.listener.OptionListener;
import com.pelrelin.app.listener.ProgressListener;
import com.pelrelin.app.upload.UploadManager;
import com.pelrelin.app.upload.UploadRequest;
import com.pelrelin.app.util.DeviceInfo;
import com.pelrelin.app.util.MimeUtil;
import com.pelrelin.app.util.NetworkUtils;
import com.pelrelin.app.view.CheckableImageView;
import com.pelrelin.app.view.PullToRefreshView;
import com.pelrelin.app.view.UploadChooseDialog;
import com.pelrelin.common.LoginHelper;
import com.pelrelin.common.ServerException;
import com.pelrelin.config.EquipmentManager;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.lang.reflect.Field;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.apache.http.HttpException;

import share.network.NetworkState;
import share.system.AppLog;
import share.system.Logger;
import share.system.SystemDialog;
import state.UploadState;

/**
 * Each directory level is its own instance: tapping a folder row starts this same activity with
 * the child's path, with showTips false and with the current search and share flags. Going back is
 * therefore the activity back stack, except that in edit mode back first leaves edit mode.
 */
public class FileList extends BaseListActivity implements
		View.OnClickListener, AdapterView.OnItemLongClickListener,
		ProgressListener {
	/**
	 * Static, so every instance in the process shares it. Once hideTips clears it, onCreate no
	 * longer reads the "showTips" extra, and later screens start with the tip hidden.
	 */
	static boolean showTips = true;
	/**
	 * Extensions the screen will try to open. addDefaultFileTypes copies them into fileTypes, and
	 * onListItemClick looks up the lower-cased row extension there, so "JPG" matches "jpg" while
	 * "pdf" gets the cannot-open dialog.
	 */
	public static final String[] typeExtensions = new String[] { "html", "txt",
			"apk", "xml", "jpg", "jpeg", "png", "gif", "mp3", "ogg", "aac",
			"wav", "mp4", "3gp", "avi", "rmvb", "mpeg", "mpe", "mpg", "mkv",
			"wmv", "flv", "xmf", "mxmf", "rtx", "ota", "bmp", "imy" };
	/**
	 * The latest Cache started by downloadToCache; each call replaces it, and onDestroy
	 * unregisters whichever one is held at that time.
	 */
	private Cache cache;
	PopupWindow quickActionPopup;
	CheckableImageView selectedItemView;
	private FrameLayout emptyContainer;
	private PopupWindow menuPopup;
	FileDownloadDao fileCacheDao;
	private DownloadStateReceiver downloadStateReceiver;
	/**
	 * Worker threads for create and rename; each is started only after NetworkUtils.checkNetwork
	 * passes, and clearCreateThread drops createThread.
	 */
	Thread createThread;
	Thread renameThread;
	View bottomBar;
	LinearLayout titleReturnView;
	ImageButton titleEditButton;
	Animation refreshAnimation;
	EditText newFileNameEdit;
	GestureDetector gestureDetector;
	private LinearLayout titleBar;
	Button selectAllButton;
	Button cancelSelectAllButton;
	Button downloadAllButton;
	Button deleteAllButton;
	Button cloudBackupAllButton;
	Button titleCancelButton;
	ConfirmDialog loadingDialogHolder;
	FileListCache fileListDb;
	private GetFileListTask getFileListTask;
	PopupWindow operatePopup;
	LinearLayout searchBar;
	UploadChooseDialog uploadChooseDialog;
	/**
	 * Target of a camera capture; request 1 in onActivityResult reads it and deletes it when the
	 * capture left it empty.
	 */
	File cameraPhotoFile;
	public UploadManager uploadManager;
	PullToRefreshView pullRefreshView;
	Thread loadThread;
	UploadFilesThread cloudBackupTask;
	private TextView titleView = null;
	TextView tipsView = null;
	String parentName = "";
	String path = "";
	/**
	 * Rows of the directory as FileEntry objects. Null stands for a failed load and an empty list
	 * for an empty directory, which refreshEmptyState shows as different states. Several row
	 * handlers index it directly with the adapter position.
	 */
	ArrayList fileList = null;
	/**
	 * Rows picked in edit mode. enterEditMode gives it a fresh list and exitEditMode sets it to
	 * null, so selectAll and downloadSelected, which use it without a null check, need edit mode
	 * to be on.
	 */
	ArrayList selectedFiles = new ArrayList();
	ListView listView = null;
	Timer refreshTimer = null;
	String errorMessage = "";
	Thread shareThread = null;
	Thread uploadReviewThread = null;
	/**
	 * Row last tapped outside edit mode; onListItemClick checks that it lies within fileList
	 * before using it.
	 */
	int selectedPosition = 0;
	boolean flagB = false;
	/**
	 * Set while a ShareLinkThread runs, so a second share tap starts nothing; clearSharing resets
	 * it.
	 */
	boolean isSharing = false;
	boolean flagD = false;
	boolean isCanceled = false;
	boolean pendingHighlight = false;
	boolean menuKeyPressed = false;
	boolean filesCleared = false;
	/**
	 * True from onResume until onPause.
	 */
	boolean activityVisible = false;
	boolean isBackingUp = false;
	Activity context = null;
	RemoteFileListAdapter fileAdapter = null;
	TextView percentText = null;
	Dialog progressDialog = null;
	private ArrayList fileTypes = new ArrayList();
	/**
	 * Created lazily by uploadFile for the "upload_review_action" broadcast.
	 * unregisterUploadReceiver removes it and leaves the field null, so the next upload makes a
	 * new one.
	 */
	FileList$MyBroadcastReceiver uploadReceiver = null;
	private ArrayList shareList = null;
	/**
	 * Tracks the MENU-key bar; onKeyDown reads it to close the bar on the second press.
	 */
	boolean popupOpen = false;
	boolean isLoading = false;
	ProgressDialog loadingDialog = null;
	boolean isEditMode = false;
	/**
	 * Display text of the characters a folder name may not hold, separated by spaces. It uses the
	 * full-width colon and question mark, while invalidNameChars holds nine ASCII characters.
	 */
	final String invalidDirChars = "\\ / ： * ？ \" < > |";
	final String[] invalidNameChars = new String[] { "|", "\\", "?", "*", "<",
			"/", ":", ">", "\"" };
	boolean isSearchDir = false;
	boolean isShareDir = false;
	Dialog loadingDialogView = null;
	boolean isFirstLoad = true;
	/**
	 * Receives the what-codes posted through sendHandlerMessage and by
	 * FileList$MyBroadcastReceiver. onResume makes it the application's primary handler and
	 * onPause removes it.
	 */
	final Handler handler = new FileListHandler(this);
	DialogClickListener bindDialogListener = new FileListBindDialogListener(this);
	/**
	 * Scheduled at most once, by showFileList. java.util.Timer rejects a TimerTask that was
	 * already scheduled, so showFileList schedules it only while refreshTimer is still null.
	 */
	TimerTask refreshTask = new FileListTimerTask(this);
	/**
	 * folderNameFilter guards the new-folder field and folder renames; fileNameFilter guards file
	 * renames.
	 */
	InputFilter folderNameFilter = new FileListFolderNameFilter(this);
	InputFilter fileNameFilter = new FileListFileNameFilter(this);
	/**
	 * Phone path of the picture to upload. onActivityResult sets it, and uploadLocalFile reads it
	 * together with localFileName.
	 */
	String localFilePath = "";
	String localFileName = "";
	private OperationItem watchMenuItem = null;
	private OperationItem shareMenuItem = null;
	private OperationItem downloadMenuItem = null;
	DialogInterface.OnClickListener sdcardNullListener = new DismissDialogClickListener(
			this);
	DialogInterface.OnClickListener diskNotEnoughListener = new RefreshClickListener(
			this);
	DialogInterface.OnClickListener diskFullListener = new FileListDismissListener(
			this);
	DialogInterface.OnClickListener cancelListener = new OpenAccountManagerListener(
			this);
	OptionListener uploadListener = new UploadMenuListener(this);

	/**
	 * Dismisses the held ConfirmDialog and drops the reference, so a second call does nothing.
	 */
	static void dismissConfirmDialog(FileList list) {
		if (list.loadingDialogHolder != null) {
			list.loadingDialogHolder.dismiss();
			list.loadingDialogHolder = null;
		}
	}

	/**
	 * Loads the rotate animation on first use and keeps it. Each call sets a linear interpolator,
	 * so the spin has a constant speed, and makes the edit button unclickable. Nothing here starts
	 * the animation or makes the button clickable again.
	 */
	static void prepareRefreshAnimation(FileList list) {
		if (list.refreshAnimation == null) {
			list.refreshAnimation = AnimationUtils.loadAnimation(list,
					R.anim.refresh_rotate_action);
		}
		LinearInterpolator interpolator = new LinearInterpolator();
		list.refreshAnimation.setInterpolator(interpolator);
		list.titleEditButton.setClickable(false);
	}

	/**
	 * Switches the title and bottom bars to edit mode and tells both the pull-to-refresh view and
	 * the adapter. The selection starts from a new empty list, so nothing from an earlier session
	 * carries over, and FileSelectionListener is attached for checkbox changes. fileAdapter must
	 * already exist.
	 */
	static void enterEditMode(FileList list) {
		list.searchBar.setVisibility(View.GONE);
		list.titleCancelButton.setVisibility(View.VISIBLE);
		list.titleEditButton.setVisibility(View.GONE);
		list.titleReturnView.setVisibility(View.GONE);
		list.bottomBar.setVisibility(View.VISIBLE);
		list.isEditMode = true;
		list.pullRefreshView.setEditMode(list.isEditMode);
		list.fileAdapter.setEditMode(true);
		list.selectedFiles = new ArrayList();
		list.fileAdapter.setOnOperateListener(new FileSelectionListener(list));
	}

	/**
	 * Clearing before addAll keeps each row in selectedFiles only once, even if some were already
	 * picked: with 5 rows and 2 picked, the list ends with 5 entries, not 7. The checked flags are
	 * set too, so the adapter redraws every box as ticked.
	 */
	static void selectAll(FileList list) {
		list.selectAllButton.setVisibility(View.GONE);
		list.cancelSelectAllButton.setVisibility(View.VISIBLE);
		list.selectedFiles.clear();
		list.selectedFiles.addAll(list.fileList);
		Iterator iterator = list.fileList.iterator();
		while (iterator.hasNext()) {
			((FileEntry) iterator.next()).checked = true;
		}
		list.fileAdapter.notifyDataSetChanged();
	}

	/**
	 * An empty selection does nothing. Otherwise the non-cancelable dialog 6 is shown before
	 * FileCheckThread starts.
	 */
	static void downloadSelected(FileList list) {
		if (list.selectedFiles.size() > 0) {
			list.showDialog(6);
			new FileCheckThread(list).start();
		}
	}

	/**
	 * Names the photo from the current time in the yyyy_MM_dd HH.mm.ss pattern under DCIM/Camera
	 * on external storage, so two captures in the same second get the same path. Only the parent
	 * directories are created; the file itself is left for the camera to write.
	 */
	static File createCameraFile(FileList list) {
		String time = new SimpleDateFormat("yyyy_MM_dd HH.mm.ss")
				.format(Long.valueOf(System.currentTimeMillis()));
		String filePath = Environment.getExternalStorageDirectory()
				+ "/DCIM/Camera/" + time + ".jpg";
		File file = new File(filePath);
		if (!file.getParentFile().exists()) {
			file.getParentFile().mkdirs();
		}
		return file;
	}

	/**
	 * Undoes enterEditMode. The edit button comes back only when there are rows to edit. Every
	 * checked flag is cleared and selectedFiles becomes null, so a selection cannot outlive edit
	 * mode, and the footer buttons go back to grey.
	 */
	final void exitEditMode() {
		searchBar.setVisibility(View.VISIBLE);
		titleCancelButton.setVisibility(View.GONE);

		if ((this.fileList != null) && (this.fileList.size() > 0)) {
			this.titleEditButton.setVisibility(View.VISIBLE);
		}

		this.titleReturnView.setVisibility(View.VISIBLE);

		this.bottomBar.setVisibility(View.GONE);
		this.isEditMode = false;
		this.pullRefreshView.setEditMode(this.isEditMode);
		if (this.fileList != null) {
			Iterator iterator = this.fileList.iterator();
			while (iterator.hasNext()) {
				FileEntry entry = (FileEntry) iterator.next();
				if (entry.checked) {
					entry.checked = false;
				}
			}
		}

		this.selectedFiles = null;

		if (this.fileAdapter != null) {
			this.fileAdapter.setEditMode(false);
			this.fileAdapter.setOnOperateListener(null);
		}
		updateFooterButtons();
	}

	/**
	 * A subTextId of 0 leaves sub_text as it was, so a caller can change only the main line.
	 */
	private void setTitleTexts(int mainTextId, int subTextId) {
		TextView titleText = (TextView) findViewById(R.id.main_text);
		titleText.setText(mainTextId);
		if (subTextId != 0) {
			TextView subText = (TextView) findViewById(R.id.sub_text);
			subText.setText(subTextId);
		}
	}

	/**
	 * obtainMessage takes a message from the system pool with what already set. obj is set only
	 * for a non-null argument, so a receiver sees null when none was given.
	 */
	void sendHandlerMessage(int what, Object obj) {
		Message msg = this.handler.obtainMessage(what);

		if (obj != null) {
			msg.obj = obj;
		}

		this.handler.sendMessage(msg);
	}

	/**
	 * Updates the percent only while showPercentDialog's dialog is showing. The first update also
	 * makes the label visible, because the dialog starts with it hidden; for 42 the label reads
	 * "42%".
	 */
	static void showPercent(FileList list, int percent) {
		if (list.progressDialog != null && list.progressDialog.isShowing()) {
			list.percentText.setVisibility(View.VISIBLE);
			list.percentText.setText(String.valueOf(percent) + "%");
		}
	}

	/**
	 * Static entry to sendHandlerMessage for code that holds only the activity.
	 */
	static void sendMessage(FileList list, int what, Object obj) {
		list.sendHandlerMessage(what, obj);
	}

	/**
	 * This and the other clear* helpers reset one field and do not read their second argument.
	 */
	static void clearPercentDialog(FileList list, Dialog dialog) {
		list.progressDialog = null;
	}

	static void clearLoadingDialog(FileList list, ProgressDialog dialog) {
		list.loadingDialog = null;
	}

	static void setDialogShowing(FileList list, DialogInterface dialog,
			boolean showing) {
		// Sets the private "mShowing" flag of the dialog's superclass through reflection
		try {
			// getDeclaredField looks only at the class directly above the dialog's runtime class.
			// If the field is not declared there, the exception is printed and the flag stays as
			// it was.
			Field showingField = dialog.getClass().getSuperclass()
					.getDeclaredField("mShowing");
			showingField.setAccessible(true);
			showingField.set(dialog, showing);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * A tap while the operate popup is showing closes it. Otherwise a new two-row popup, with
	 * create folder and upload, is built and dropped below the anchor.
	 */
	static void toggleOperatePopup(FileList list, View anchor) {
		if (list.operatePopup != null && list.operatePopup.isShowing()) {
			list.operatePopup.dismiss();
		} else {
			int[] icons = { R.drawable.icon_create_new_file,
					R.drawable.icon_upload };
			List items = new ArrayList();
			Map createItem = new HashMap();
			// The icon is stored as the decimal string of its resource id; SimpleAdapter parses
			// such a string back into a resource id when it binds an ImageView.
			createItem.put("operate_icon", String.valueOf(icons[0]));
			createItem.put("operate_key", list.context
					.getString(R.string.main_file_operate_create_new_file));
			items.add(createItem);
			Map uploadItem = new HashMap();
			uploadItem.put("operate_icon", String.valueOf(icons[1]));
			uploadItem.put("operate_key", list.context
					.getString(R.string.main_file_operate_upload_new_file));
			items.add(uploadItem);
			RelativeLayout layout = (RelativeLayout) LayoutInflater.from(
					list.context).inflate(R.layout.main_file_operate_tips, null);
			ListView typeList = (ListView) layout
					.findViewById(R.id.type_listview);
			list.operatePopup = new PopupWindow(layout);
			list.operatePopup.setFocusable(true);
			list.operatePopup.setOutsideTouchable(true);
			typeList.setAdapter(new SimpleAdapter(list.context, items,
					R.layout.list_item_popubwindow, new String[] {
							"operate_icon", "operate_key" }, new int[] {
							R.id.rank_operate_icon, R.id.rank_operate_txt }));
			typeList.setOnItemClickListener(new UploadChooseItemClickListener(
					list));
			// Measured with an unspecified size, a ListView reports about one row's height, so the
			// popup gets twice that for its two rows; its width follows the measured list.
			typeList.measure(0, 0);
			list.operatePopup.setWidth(typeList.getMeasuredWidth());
			list.operatePopup.setHeight(typeList.getMeasuredHeight() * 2);
			// A background drawable lets outside touches dismiss the popup. showAsDropDown then
			// shifts it 20 px left of and 10 px below the anchor.
			list.operatePopup.setBackgroundDrawable(new ColorDrawable(0));
			list.operatePopup.showAsDropDown(anchor, -20, 10);
		}
	}

	static void clearBackupTask(FileList list, UploadFilesThread task) {
		list.cloudBackupTask = null;
	}

	/**
	 * Appends one entry and rebuilds the adapter from the whole list instead of notifying the old
	 * one, keeping the current edit mode. It scrolls to the new last row and posts
	 * FileListHighlightRunnable so that it runs after the list has laid out that row.
	 */
	static void addFileEntry(FileList list, FileEntry entry) {
		list.fileList.add(entry);
		list.fileAdapter = new RemoteFileListAdapter(list.context, list.fileList,
				list.parentName, list, list.listView);
		list.fileAdapter.setEditMode(list.isEditMode);
		list.setListAdapter(list.fileAdapter);
		int lastPosition = list.getListView().getCount() - 1;
		list.getListView().setSelection(lastPosition);
		list.getListView().post(new FileListHighlightRunnable(list));
	}

	static void download(FileList list, String filePath, long fileSize) {
		list.downloadFile(filePath, fileSize);
	}

	/**
	 * Without a network nothing happens. Otherwise the progress dialog is cancelable, with a
	 * cancel listener that gets the activity, and the worker thread is kept in renameThread.
	 */
	static void renameFile(FileList list, String newName, FileEntry entry) {
		if (NetworkUtils.checkNetwork(list.context)) {
			list.loadingDialog = ProgressDialog.show(list.context, null,
					list.context.getString(R.string.alter_file_name_ing), true,
					true, new FileListCancelListenerAlt(list));
			list.renameThread = new RenameFileThread(list, newName, entry);
			list.renameThread.start();
		}
	}

	/**
	 * Checks server space before uploading: getDiskSpaceSize's result is compared with the file
	 * length divided by 1024. For a 3,000,000-byte file the server must report at least 2929. Too
	 * little space or an ApiException sets errorMessage and posts 4 without uploading; an
	 * HttpException or any other exception is ignored and the upload goes ahead.
	 */
	static void uploadFile(FileList list, String name, String localPath) {
		try {
			if (HttpRequest.getDiskSpaceSize(list.context, list.path) < new File(
					localPath).length() / 1024L) {
				list.errorMessage = list.context
						.getString(R.string.server_disc_full);
				list.sendHandlerMessage(4, null);
				return;
			}
		} catch (HttpException e) {
		} catch (ApiException e) {
			list.errorMessage = e.getMessage();
			list.sendHandlerMessage(4, null);
			return;
		} catch (Exception e) {
		}
		// The flag is raised and the review receiver registered before the thread starts, so a
		// broadcast sent during the upload finds the receiver in place.
		UploadState.isUploading = true;
		if (list.uploadReceiver == null) {
			list.uploadReceiver = new FileList$MyBroadcastReceiver(list);
		}
		IntentFilter filter = new IntentFilter();
		filter.addAction("upload_review_action");
		list.context.registerReceiver(list.uploadReceiver, filter);
		list.uploadReviewThread = new UploadPictureThread(list, name, localPath);
		list.uploadReviewThread.start();
	}

	static void clearCreateThread(FileList list, Thread thread) {
		list.createThread = null;
	}

	static void saveFileListCache(FileList list, ArrayList files, String dirPath) {
		list.fileListDb.saveFileList(files, dirPath);
	}

	static void cloudBackup(FileList list, Map params) {
		list.startCloudBackup(params);
	}

	/**
	 * NORMAL shows the edit button and hides the empty container. Every other status hides the
	 * pull-to-refresh list and the edit button and shows the container. FILE_LIST_FAIL and
	 * FILE_LIST_EMPTY set the same texts; NO_BOX sets its own.
	 */
	private void updateViewState(FileListStatus status) {
		if (status == FileListStatus.NORMAL) {
			this.titleEditButton.setVisibility(View.VISIBLE);
			this.emptyContainer.setVisibility(View.INVISIBLE);
		} else {
			this.pullRefreshView.setVisibility(View.GONE);
			switch (status) {
			case FILE_LIST_FAIL:
				setTitleTexts(R.string.no_files, R.string.no_files_sub_text);
				break;
			case FILE_LIST_EMPTY:
				setTitleTexts(R.string.no_files, R.string.no_files_sub_text);
				break;
			case NO_BOX:
				setTitleTexts(R.string.no_bound_box,
						R.string.no_bound_box_sub_text);
				break;
			default:
				break;
			}
			this.titleEditButton.setVisibility(View.GONE);
			this.emptyContainer.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Storage is checked only when free space is at most fileSize. The message is then picked by
	 * cause, in this order: no SD card, USB storage turned on, and plain lack of space. For
	 * example, 8 MB free for a 10 MB file on a mounted card gives the not-enough-space dialog and
	 * no download; with 20 MB free the checks are skipped.
	 */
	private void downloadFile(String localDownFilePath, long fileSize) {
		if (NetworkUtils.getAvailableSpace() <= fileSize) {
			if (NetworkUtils.getStorageState().equals("SDCard not exist")) {
				AlertDialogs.showErrorDialog(this.context,
						this.context.getString(R.string.alt_sdcard_null),
						this.sdcardNullListener);
				return;
			}

			if (NetworkUtils.getStorageState().equals("open usb storage device")) {
				AlertDialogs.showErrorDialog(
						this.context,
						this.context.getString(R.string.alt_unclosed_usb_device),
						new CloseDialogClickListener(this));
				return;
			}

			if (NetworkUtils.getAvailableSpace() <= fileSize) {
				AlertDialogs.showErrorDialog(this.context, this.context
						.getString(R.string.alt_not_enough_disk_space),
						this.sdcardNullListener);
				return;
			}
		}

		// Downloads go under pelreLin/download on the SD card, keyed by file name only. Two
		// remote files with the same name therefore map to the same local path.
		String localDir = NetworkUtils.getStoragePath() + "/pelreLin/download/"
				+ NetworkUtils.getFileName(localDownFilePath);
		// Passes the remote path, the local target path and the expected size. An encoding failure
		// shows its message in an error dialog.
		try {
			HttpRequest.downloadWithSizeCheck(this, localDownFilePath,
					localDir, fileSize);
		} catch (UnsupportedEncodingException e) {
			AlertDialogs.showErrorDialog(this.context, e.getMessage(),
					this.sdcardNullListener);
		}
	}

	/**
	 * Marks the backup as running and puts up the shared progress dialog, whose cancel goes to
	 * CancelTaskListener. The thread is kept in cloudBackupTask so that clearBackupTask can drop
	 * it.
	 */
	private void startCloudBackup(Map params) {
		this.isBackingUp = true;
		showProgressDialog();
		this.cloudBackupTask = new UploadFilesThread(this, params);
		this.cloudBackupTask.start();
	}

	/**
	 * Files over 2097152 bytes (2 × 1024 × 1024) go through dialog 3 first unless getNetworkType
	 * returns 3; smaller files, or files on that network type, are queued at once. The upload name
	 * is the text after the last '/': "/sdcard/DCIM/Camera/a.jpg" gives "a.jpg". 13 is posted
	 * after queuing.
	 */
	static void uploadLocalFile(FileList list) {
		if (new File(list.localFilePath).length() > 2097152L
				&& NetworkState.getNetworkType(list.context) != 3) {
			list.showDialog(3);
		} else {
			int nameStart = list.localFilePath.lastIndexOf("/") + 1;
			String fileName = list.localFilePath.substring(nameStart);
			UploadRequest request = new UploadRequest(list, fileName,
					list.localFileName, list.localFilePath, list.path,
					list.parentName);
			list.uploadManager.add(request);
			list.sendHandlerMessage(13, null);
		}
	}

	/**
	 * Paints the download, delete and backup buttons with grey icons and grey text; it does not
	 * look at the selection.
	 */
	final void updateFooterButtons() {
		Resources resource = getResources();

		Drawable downloadDrawable = resource
				.getDrawable(R.drawable.edit_download_gray);
		Drawable deleteDrawable = resource
				.getDrawable(R.drawable.edit_delet_gray);
		Drawable cloudBackDrawable = resource
				.getDrawable(R.drawable.edit_cloud_gray);

		this.downloadAllButton.setCompoundDrawablesWithIntrinsicBounds(null,
				downloadDrawable, null, null);
		this.downloadAllButton
				.setTextColor(getResources().getColor(
						R.color.footer_button_gray));

		this.deleteAllButton.setCompoundDrawablesWithIntrinsicBounds(null,
				deleteDrawable, null, null);
		this.deleteAllButton.setTextColor(getResources().getColor(
				R.color.footer_button_gray));

		this.cloudBackupAllButton.setCompoundDrawablesWithIntrinsicBounds(
				null, cloudBackDrawable, null, null);
		this.cloudBackupAllButton.setTextColor(getResources().getColor(
				R.color.footer_button_gray));
	}

	/**
	 * The non-cancelable dialog is stored in loadingDialog, so the code that finishes the delete
	 * can close it. SingleItemThread does the work off the UI thread.
	 */
	static void deleteFile(FileList list, FileEntry entry) {
		ProgressDialog dialog = new ProgressDialog(list.context);
		dialog.setMessage(list.getString(R.string.gallery_delete_deleting));
		dialog.setCancelable(false);
		list.loadingDialog = dialog;
		dialog.show();
		new SingleItemThread(list, entry).start();
	}

	/**
	 * Reassigns fileList instead of filling it, so an adapter built earlier is not handed the new
	 * rows. showFileList builds a new adapter from the field.
	 */
	static void loadFileListFromCache(FileList list, String dirPath) {
		list.fileList = list.fileListDb.getFileList(dirPath);
		Logger.log(FileList.class, "getFileListFromCacheDB mFilelist.size:"
				+ list.fileList.size());
	}

	static void clearShareThread(FileList list, Thread thread) {
		list.shareThread = null;
	}

	/**
	 * Cancel just closes the dialog; OK hands the same files list to FileListBatchDeleteListener.
	 */
	static void confirmDeleteSelected(FileList list, ArrayList files) {
		AlertDialog.Builder builder = new AlertDialog.Builder(list);
		builder.setTitle(R.string.gallery_delete_comfire_title)
				.setMessage(list.getString(R.string.confire_delete_all_msg))
				.setNegativeButton(android.R.string.cancel, null)
				.setPositiveButton(android.R.string.ok,
						new FileListBatchDeleteListener(list, files));
		builder.show();
	}

	/**
	 * Entries whose favoriteState is not 0 are skipped unless redownload is set. Each queued entry
	 * gets state 20 and a DownloadFile URL with its path URL-encoded. URLEncoder writes spaces as
	 * '+', so they are swapped for %20: "/a b" becomes "%2Fa%20b". If the queue then has no task
	 * under that URL, for example because downloadFile stopped at a storage dialog, the state
	 * falls back to 0. 145313 is posted once, after the loop.
	 */
	static void downloadSelectedFiles(FileList list, boolean redownload) {
		if (list.fileCacheDao == null) {
			list.fileCacheDao = new FileDownloadDao(list.context);
		}
		for (FileEntry entry : (ArrayList<FileEntry>) list.selectedFiles) {
			Log.i("FileList", "fileContent.name " + entry.name);
			Log.i("FileList", "fileContent.favoriteState " + entry.favoriteState);
			if (entry.favoriteState != 0 && !redownload) {
				continue;
			}
			entry.favoriteState = 20;
			try {
				entry.downloadUrl = (HttpRequest.baseUrl
						+ "DownloadFile?filePath=" + URLEncoder.encode(
						entry.path, "UTF-8")).replace("+", "%20");
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
			list.downloadFile(entry.path, entry.size);
			if (DownloadQueueManager.getInstance(list.context).getTask(
					entry.downloadUrl) == null) {
				entry.favoriteState = 0;
			}
		}
		list.handler.sendEmptyMessage(145313);
	}

	/**
	 * Picks one of three routes by extension. Images open in ImageDetailActivity over every image
	 * in the list, media files stream from the server, and anything else is fetched through
	 * downloadToCache. From onListItemClick, flag is the row's modifyTime.
	 */
	final void openFile(String path, String ext, long fileSize, long flag) {
		if (NetworkUtils.isImage(ext)) {
			ArrayList beans = buildGalleryBeans(this.fileList);
			if ((beans == null) || (beans.size() == 0))
				return;
			// The viewer starts at the bean whose name equals the tapped path, because
			// buildGalleryBeans stores the path in name.
			int position = 0;
			int len = beans.size();

			while (position < len) {
				if (((GalleryThumbBean) beans.get(position)).getName().equals(path)) {
					break;
				}
				position++;
			}

			Intent intent = new Intent();
			intent.setClass(this.context, ImageDetailActivity.class);
			intent.putExtra("list_position", position);
			intent.putExtra("deliver_id", "file_list_to_image");
			// The beans travel through ObjectRegistry under the deliver_id key, not in the intent.
			// Registering this as a listener lets the viewer report removals to onProgress until
			// onResume removes it.
			ObjectRegistry.put("file_list_to_image", beans);
			ObjectRegistry.addListener(this);
			startActivity(intent);
			return;
		} else if (MimeUtil.isMedia(ext)) {
			// When PenetrateManager.isPenetrating() is false, the user is first asked through
			// ConfirmUploadListener, which gets the same arguments; otherwise the play URL is
			// built here.
			if (!PenetrateManager.isPenetrating()) {
				AlertDialogs.showMessageDialog(this.context,
						getString(R.string.common_dialog_title),
						getString(R.string.play_video_online),
						new ConfirmUploadListener(this, path, ext, fileSize,
								flag));
			} else {
				try {
					String server = PenetrateManager.getPenetrateUrl();

					String playUrl = server + "mediaPlay?";

					LoginHelper loginHelper = new LoginHelper(this.context);

					// When logged in, the cached token is used or, if it is empty, fetched. If no
					// token can be had, nothing is played. The token and the client id are
					// appended as query parameters.
					if (LoginHelper.isLoggedIn()) {
						String token = LoginHelper.getToken();
						if (TextUtils.isEmpty(token)) {
							token = loginHelper.fetchToken();
						}

						if (TextUtils.isEmpty(token)) {
							return;
						}

						String clientId = DeviceInfo.getClientId(this.context);

						playUrl = playUrl + "token_id=" + token + "&client_id="
								+ clientId;
					}

					// The path is URL-encoded with '+' swapped for %20, as in the download URLs.
					playUrl = playUrl + "&path="
							+ URLEncoder.encode(path, "UTF-8").replace("+", "%20");

					Logger.log(FileList.class, "play path :" + path);
					// The extension is taken after the last '.' of the whole URL, which falls in
					// the encoded path: "...&path=%2Fv%2Fclip.MP4" gives "mp4". The MIME type
					// comes from MimeTypeMap for that extension and is passed through
					// MimeUtil.getMimeType.
					String extendName = playUrl.substring(
							playUrl.lastIndexOf(".") + 1).toLowerCase();

					MimeTypeMap mimeTypeMap = MimeTypeMap.getSingleton();
					String playMime = MimeUtil.getMimeType(
							mimeTypeMap.getMimeTypeFromExtension(extendName),
							extendName);
					Intent intent = new Intent();
					intent.setAction("android.intent.action.VIEW");
					intent.setDataAndType(Uri.parse(playUrl), playMime);
					startActivity(intent);
				} catch (ServerException e) {
					e.printStackTrace();
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				}
			}

			return;
		} else {
			downloadToCache(path, ext, fileSize, flag);
		}
	}

	/**
	 * Runs UploadFileRunnable on a fresh thread each call; no reference to the thread is kept.
	 */
	final void startBackgroundTask() {
		new Thread(new UploadFileRunnable(this)).start();
	}

	/**
	 * Same pattern as renameFile: with no network nothing happens; otherwise a cancelable progress
	 * dialog is shown and a NewFileThread is kept in createThread.
	 */
	static void createFolder(FileList list, FileEntry entry) {
		if (NetworkUtils.checkNetwork(list.context)) {
			list.loadingDialog = ProgressDialog.show(list.context, null,
					list.context.getString(R.string.create_file_ing), true,
					true, new FileListCreateCancelListener(list));
			list.createThread = new NewFileThread(list, entry);
			list.createThread.start();
		}
	}

	static void clearLoadThread(FileList list, Thread thread) {
		list.loadThread = null;
	}

	/**
	 * Batch form of deleteFile, with DeleteFilesThread given the whole list.
	 */
	static void deleteFiles(FileList list, ArrayList files) {
		ProgressDialog dialog = new ProgressDialog(list.context);
		dialog.setMessage(list.getString(R.string.gallery_delete_deleting));
		dialog.setCancelable(false);
		list.loadingDialog = dialog;
		list.loadingDialog.show();
		new DeleteFilesThread(list, files).start();
	}

	static void clearBackingUp(FileList list, boolean backingUp) {
		list.isBackingUp = false;
	}

	/**
	 * Each call makes a new Cache with this activity's handler and replaces the one onDestroy will
	 * unregister.
	 */
	final void downloadToCache(String path, String name, long size, long flag) {
		this.cache = new Cache(this.context, path, name, size, this.handler, 0,
				flag, this.context);
		this.cache.prepareDownload();
	}

	/**
	 * One translucent dialog is created and reused until dismissProgressDialog drops it. show is
	 * skipped while the activity is finishing, when its window may already be going away.
	 */
	final void showProgressDialog() {
		if (this.loadingDialogView == null) {
			this.loadingDialogView = new Dialog(this.context,
					R.style.Translucent_NoTitle);
			this.loadingDialogView.setContentView(R.layout.progress_dialog);
			this.loadingDialogView.setOnCancelListener(new CancelTaskListener(
					this));
		}

		if (!isFinishing())
			this.loadingDialogView.show();
	}

	static void clearUploadThread(FileList list, Thread thread) {
		list.uploadReviewThread = null;
	}

	static void clearFirstLoad(FileList list, boolean firstLoad) {
		list.isFirstLoad = false;
	}

	/**
	 * Dismisses and forgets the dialog, so the next showProgressDialog builds a fresh one.
	 */
	final void dismissProgressDialog() {
		if (this.loadingDialogView != null) {
			this.loadingDialogView.dismiss();
			this.loadingDialogView = null;
		}
	}

	/**
	 * Can be called when no receiver is held; the field ends up null either way.
	 */
	static void unregisterUploadReceiver(FileList list) {
		if (list.uploadReceiver != null) {
			list.context.unregisterReceiver(list.uploadReceiver);
		}
		list.uploadReceiver = null;
	}

	/**
	 * Appends all 28 extensions. onCreate calls it once; a second call would only add duplicates,
	 * which contains still matches.
	 */
	private void addDefaultFileTypes() {
		if (this.fileTypes != null) {
			for (int i = 0; i < typeExtensions.length; i++) {
				this.fileTypes.add(typeExtensions[i]);
			}

			return;
		}
	}

	/**
	 * Built once with the percent label hidden and shown again on later calls; cancelling it goes
	 * to ToggleSettingCancelListener.
	 */
	static void showPercentDialog(FileList list) {
		if (list.progressDialog == null) {
			list.progressDialog = new Dialog(list.context,
					R.style.TransparentDialog);
			list.progressDialog.setContentView(R.layout.progress_dialog);
			list.percentText = (TextView) list.progressDialog
					.findViewById(R.id.percent);
			list.percentText.setVisibility(View.INVISIBLE);
			list.progressDialog
					.setOnCancelListener(new ToggleSettingCancelListener(list));
		}
		list.progressDialog.show();
	}

	// The MENU key opens or closes the menu bar; its buttons are handled in onClick.
	@Override
	public boolean onKeyDown(int keyCode, android.view.KeyEvent event) {
		if (keyCode != android.view.KeyEvent.KEYCODE_MENU) {
			return super.onKeyDown(keyCode, event);
		}
		// A second MENU press closes the bar instead of opening another.
		if (this.popupOpen) {
			dismissQuickPopup();
			return true;
		}
		// The bar is inflated anew each time, and all five of its buttons report to onClick.
		View menu = LayoutInflater.from(this.context).inflate(R.layout.filelist_menu, null);
		int[] ids = { R.id.filelist_menu_upload_btn, R.id.filelist_menu_search_btn, R.id.filelist_menu_equipment_btn,
				R.id.filelist_menu_help_btn, R.id.filelist_menu_setting_btn };
		for (int id : ids) {
			menu.findViewById(id).setOnClickListener(this);
		}
		// Full width and content height (-1 and -2 are the match-parent and wrap-content layout
		// constants), placed at the bottom of the list's window.
		this.menuPopup = new PopupWindow(menu, -1, -2);
		this.menuPopup.showAtLocation(getListView(), android.view.Gravity.BOTTOM, 0, 0);
		this.popupOpen = true;
		return true;
	}

	/**
	 * Closes the MENU-key bar held in menuPopup; popupOpen changes only if the bar was showing.
	 */
	private void dismissQuickPopup() {
		if ((this.menuPopup != null) && (this.menuPopup.isShowing())) {
			this.menuPopup.dismiss();
			this.popupOpen = false;
		}
	}

	/**
	 * Clears the static flag as well as hiding the view, so screens opened later also start
	 * without the tip.
	 */
	static void hideTips(FileList list) {
		list.tipsView.setVisibility(View.INVISIBLE);
		showTips = false;
	}

	/**
	 * Sets isLoading to true; the boolean argument is not read.
	 */
	static void markLoading(FileList list, boolean loading) {
		list.isLoading = true;
	}

	/**
	 * Closes the long-press quick action bar held in quickActionPopup and clears popupOpen.
	 */
	private void dismissMenuPopup() {
		if ((this.quickActionPopup != null)
				&& (this.quickActionPopup.isShowing())) {
			this.quickActionPopup.dismiss();
			this.popupOpen = false;
		}
	}

	static void clearSharing(FileList list, boolean sharing) {
		list.isSharing = false;
	}

	/**
	 * Copies the download URL and state from the download database onto rows with the same path.
	 * Each matched task is removed from the working list, so it fills at most one row: with two
	 * rows of one path, only the first gets it. Nothing happens when there are no rows or no
	 * stored downloads.
	 */
	final void restoreCachedInfo() {
		if ((this.fileList != null) && (this.fileList.size() > 0)) {
			if (this.fileCacheDao == null) {
				this.fileCacheDao = new FileDownloadDao(this.context);
			}

			ArrayList downloadingList = this.fileCacheDao.getAllFile();
			if ((downloadingList != null) && (downloadingList.size() > 0))
				for (int fileIndex = 0; fileIndex < this.fileList.size(); fileIndex++) {
					FileEntry file = (FileEntry) this.fileList.get(fileIndex);

					for (int downloadIndex = 0; downloadIndex < downloadingList
							.size(); downloadIndex++) {
						DownloadTask downloadTask = (DownloadTask) downloadingList
								.get(downloadIndex);
						if (file.path.equals(downloadTask.path)) {
							((FileEntry) this.fileList.get(fileIndex)).downloadUrl = downloadTask.url;
							((FileEntry) this.fileList.get(fileIndex)).favoriteState = downloadTask.state;
							downloadingList.remove(downloadIndex);
							break;
						}
					}
				}
		}
	}

	/**
	 * Closes the loading dialog, and shows the tip and starts its timer when showTips is set. It
	 * then binds the current fileList to a new adapter carrying the share, search and edit flags,
	 * and lets refreshEmptyState choose the visible view.
	 */
	static void showFileList(FileList list) {
		if (list.loadingDialogView != null && list.loadingDialogView.isShowing()) {
			list.loadingDialogView.dismiss();
		}
		if (showTips) {
			list.tipsView.setVisibility(View.VISIBLE);
			// A daemon timer, so it does not keep the process alive. refreshTask first runs after
			// 5 s and then every 1 s.
			// The cached rows and then the box's list both come here: the task is scheduled once.
			if (list.refreshTimer == null) {
				list.refreshTimer = new Timer(true);
				list.refreshTimer.schedule(list.refreshTask, 5000L, 1000L);
			}
		} else {
			list.tipsView.setVisibility(View.INVISIBLE);
		}
		list.pullRefreshView.setVisibility(View.VISIBLE);
		list.fileAdapter = new RemoteFileListAdapter(list, list.fileList,
				list.parentName, list, list.getListView());
		list.fileAdapter.setShowOperateBar(list.isShareDir);
		list.fileAdapter.setShowQuickAction(list.isSearchDir);
		list.fileAdapter.setEditMode(list.isEditMode);
		list.setListAdapter(list.fileAdapter);
		list.fileAdapter.notifyDataSetChanged();
		list.refreshEmptyState();
	}

	/**
	 * Only images become beans. A local path is set only for state 40 when pelreLin/download
	 * holds a file with the exact remote size. Also ImageFileList's.
	 */
	static ArrayList buildGalleryBeans(ArrayList files) {
		ArrayList galleryBeans = new ArrayList();

		Iterator iterator = files.iterator();

		while (iterator.hasNext()) {
			FileEntry file = (FileEntry) iterator.next();
			if (NetworkUtils.isImage(file.ext)) {
				GalleryThumbBean item = new GalleryThumbBean();
				// As the viewer's other builders: name the box path, localPath the name shown
				// (a downloaded picture's phone path below), dateAdded the size, fileSize the time.
				item.setName(file.path);
				item.setDateAdded(file.size);
				item.setLocalPath(file.name);
				item.setFileSize(file.modifyTime);
				item.setPosition(-1);

				if (file.favoriteState == 40) {
					String localFilePath = Environment
							.getExternalStorageDirectory()
							+ "/pelreLin/download/" + file.name;
					File localFile = new File(localFilePath);
					if ((localFile.exists())
							&& (localFile.length() == file.size)) {
						item.setLocalPath(Environment.getExternalStorageDirectory()
								+ "/pelreLin/download/" + file.name);
					}
				}

				// The thumbnail URL is carried in the MIME type field. If it cannot be built, the
				// field stays null and the bean is still added.
				String thumbPath = null;
				try {
					thumbPath = HttpRequest.getThumbUrl(file.path, false);
				} catch (Exception e) {
					e.printStackTrace();
				}

				item.setMimeType(thumbPath);
				galleryBeans.add(item);
			}
		}
		return galleryBeans;
	}

	/**
	 * A null fileList maps to FILE_LIST_FAIL, an empty one to FILE_LIST_EMPTY, and anything else
	 * to NORMAL; NO_BOX is set only from onCreate.
	 */
	final void refreshEmptyState() {
		FileListStatus state;
		if (this.fileList == null) {
			state = FileListStatus.FILE_LIST_FAIL;
		} else {
			if (this.fileList.size() == 0)
				state = FileListStatus.FILE_LIST_EMPTY;
			else
				state = FileListStatus.NORMAL;
		}
		updateViewState(state);
	}

	/**
	 * Only one load runs at a time: a task still pending or running makes this log and return, and
	 * a finished or absent one is replaced by a new GetFileListTask. The cache database is opened
	 * first, so it exists before the task runs.
	 */
	final void loadFileList() {
		if (this.fileListDb == null) {
			this.fileListDb = new FileListCache(this.context);
		}
		if ((this.getFileListTask != null)
				&& (AsyncTask.Status.FINISHED != this.getFileListTask
						.getStatus()))
			Logger.log(FileList.class, "mGetFileListTask isrunning!");
		else {
			this.getFileListTask = new GetFileListTask(this, (byte) 0);
			this.getFileListTask.execute(new Void[0]);
		}
	}

	/**
	 * Reverse of selectAll, but it checks selectedFiles, fileList and fileAdapter for null, so it
	 * can run outside edit mode.
	 */
	static void cancelSelectAll(FileList list) {
		list.selectAllButton.setVisibility(View.VISIBLE);
		list.cancelSelectAllButton.setVisibility(View.GONE);
		if (list.selectedFiles != null) {
			list.selectedFiles.clear();
		}
		if (list.fileList != null) {
			Iterator iterator = list.fileList.iterator();
			while (iterator.hasNext()) {
				((FileEntry) iterator.next()).checked = false;
			}
		}
		if (list.fileAdapter != null) {
			list.fileAdapter.notifyDataSetChanged();
		}
	}

	/**
	 * Removes the first entry whose path, time and size equal the remote path, date and size the
	 * viewer reports (the local path has no counterpart here). If none matches, the list is left
	 * unchanged.
	 */
	@Override
	public final void onProgress(String remotePath, String localPath,
			long dateAdded, long fileSize) {
		int fileIndex = 0;
		do {
			if (fileIndex >= this.fileList.size()) {
				return;
			}

			if ((remotePath.equals(((FileEntry) this.fileList.get(fileIndex)).path))
					&& (dateAdded == ((FileEntry) this.fileList.get(fileIndex)).modifyTime)
					&& (fileSize == ((FileEntry) this.fileList.get(fileIndex)).size)) {
				// The loop stops after one removal, so the shifted indexes are not read. The
				// adapter is not notified here; onResume does that when the screen comes back from
				// the viewer.
				this.fileList.remove(fileIndex);
				break;
			}

			fileIndex++;
		} while (true);

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		case 1:
			// A zero-length file means nothing was captured, so the empty file is deleted and
			// nothing is uploaded.
			if ((this.cameraPhotoFile.length() <= 0L)) {
				this.cameraPhotoFile.delete();
			} else {
				this.localFilePath = this.cameraPhotoFile.getAbsolutePath();
				sendHandlerMessage(12, null);
				if ((shareList != null) && (shareList.size() > 0)) {
					for (int i = 0; i < shareList.size(); i++) {
						ShareFileItem item = (ShareFileItem) shareList.get(i);
						if (item.isDir == 1
								&& item.location
										.equals(path)) {
							errorMessage = context
									.getString(R.string.upload_dialog_dir_is_share);
							sendHandlerMessage(18, null);
							return;
						}
					}

				}

				startBackgroundTask();
			}
			break;
		case 2:
			if (data != null) {
				sendHandlerMessage(12, null);
				Uri fileUri = data.getData();
				if (fileUri.toString().startsWith("file:///")) {
					this.localFilePath = Uri.decode(fileUri.toString())
							.replace("file://", "");
				} else {
					Cursor cursor = getContentResolver().query(fileUri,
							new String[] { MediaStore.MediaColumns.DATA },
							null, null, null);
					if (cursor.moveToFirst()) {
						this.localFilePath = cursor.getString(0);
					}
					cursor.close();
				}

				if ((shareList != null) && (shareList.size() > 0)) {
					for (int i = 0; i < shareList.size(); i++) {
						ShareFileItem item = (ShareFileItem) shareList.get(i);
						if (item.isDir == 1
								&& item.location
										.equals(path)) {
							errorMessage = context
									.getString(R.string.upload_dialog_dir_is_share);
							sendHandlerMessage(18, null);
							return;
						}
					}

				}
				startBackgroundTask();
			}
			break;
		default:
			break;
		}
	}

	@Override
	public void onBackPressed() {
		if (this.isEditMode)
			exitEditMode();
		else
			FileList.super.onBackPressed();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.filelist_menu_upload_btn:
			dismissQuickPopup();
			Intent intent = new Intent();
			intent.setClass(this, ImageSelector.class);
			intent.putExtra("upload_dir", this.path);
			intent.putExtra("upload_dir_name", this.parentName);
			startActivity(intent);
			break;
		case R.id.filelist_menu_search_btn:
			intent = new Intent();
			intent.putExtra("path", this.path);
			intent.setComponent(new ComponentName("com.pelrelin.app",
					"com.pelrelin.app.Search"));
			this.context.startActivity(intent);
			break;
		case R.id.title_refresh:
			loadFileList();
			break;
		case R.id.filelist_menu_equipment_btn:
			dismissQuickPopup();
			if (NetworkUtils.checkNetwork(this.context)) {
				Intent equipmentIntent = new Intent();
				equipmentIntent.setComponent(new ComponentName("com.pelrelin.app",
						"com.pelrelin.app.Equipment"));
				startActivity(equipmentIntent);
			}
			break;
		case R.id.filelist_menu_help_btn:
			dismissQuickPopup();
			// The help address comes from a string resource, is lower-cased, and is offered
			// through a chooser.
			Uri helpUri = Uri.parse(getString(R.string.help_center_detail_conect).toLowerCase());
			startActivity(Intent.createChooser(
					new Intent("android.intent.action.VIEW", helpUri), null));
			break;
		case R.id.filelist_menu_setting_btn:
			dismissQuickPopup();
			Intent settingIntent = new Intent();
			settingIntent.setComponent(new ComponentName("com.pelrelin.app",
					"com.pelrelin.app.SettingActivity"));
			startActivity(settingIntent);
			break;
		default:
			break;
		}
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		dismissMenuPopup();
		FileList.super.onConfigurationChanged(newConfig);
	}

	/**
	 * The list screen, also ImageFileList's; returns the tab group, or the activity itself outside
	 * one, as the context for dialogs.
	 */
	static Activity showListScreen(Activity activity) {
		if (activity.getResources().getBoolean(R.bool.only_protrait)) {
			activity.setRequestedOrientation(1);
		}

		// Android requires requestWindowFeature to come before setContentView; setFeatureInt
		// afterwards fills that feature with files_title_bar.
		activity.requestWindowFeature(7);
		activity.setContentView(R.layout.filelist);
		activity.getWindow().setFeatureInt(7, R.layout.files_title_bar);
		MyApplication.getInstance().registerActivity(activity);
		return activity.getParent() == null ? activity : activity.getParent();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Log.i("FileList", "onCreate()");
		this.context = showListScreen(this);
		this.titleView = ((TextView) findViewById(R.id.title_name));
		this.listView = getListView();
		this.bottomBar = findViewById(R.id.buttom_bar);
		this.titleReturnView = ((LinearLayout) findViewById(R.id.title_return_view));
		this.titleReturnView.setOnClickListener(new FileListCloseListener(this));
		this.titleBar = ((LinearLayout) findViewById(R.id.title_bar));
		this.gestureDetector = new GestureDetector(this,
				new DoubleTapGestureListener(this));
		this.titleBar.setOnTouchListener(new FileListTouchListener(this));
		this.titleEditButton = ((ImageButton) findViewById(R.id.title_edit));
		this.titleEditButton
				.setOnClickListener(new FileListRefreshListener(this));
		this.titleCancelButton = ((Button) findViewById(R.id.title_cancel_button));
		this.titleCancelButton
				.setOnClickListener(new FileListFooterListener(this));
		findViewById(R.id.title_refresh).setOnClickListener(this);
		this.selectAllButton = ((Button) findViewById(R.id.select_all_view));
		this.selectAllButton
				.setOnClickListener(new FileListNavigateUpListener(this));
		this.cancelSelectAllButton = ((Button) findViewById(R.id.cancel_select_all_view));
		this.cancelSelectAllButton
				.setOnClickListener(new FileListCancelSelectionListener(this));
		this.downloadAllButton = ((Button) findViewById(R.id.download_all_view));
		this.downloadAllButton
				.setOnClickListener(new FileListDownloadClickListener(this));
		this.deleteAllButton = ((Button) findViewById(R.id.delete_all_view));
		this.deleteAllButton
				.setOnClickListener(new FileListDeleteClickListener(this));
		this.cloudBackupAllButton = ((Button) findViewById(R.id.cloud_backup_all_view));
		this.cloudBackupAllButton.setVisibility(View.VISIBLE);
		this.cloudBackupAllButton
				.setOnClickListener(new FileListBackupClickListener(this));

		this.tipsView = ((TextView) findViewById(R.id.filelist_tips));
		this.emptyContainer = ((FrameLayout) findViewById(R.id.filelist_empty_container));
		this.tipsView.setOnClickListener(new FileListReloadListener(this));

		this.parentName = getIntent().getStringExtra("parentName");
		this.path = getIntent().getStringExtra("path");

		Log.i("FileList", "mPath " + this.path);
		this.isShareDir = getIntent().getBooleanExtra("dirIsShare", false);
		this.isSearchDir = getIntent().getBooleanExtra("dirIsSearch", false);

		// Once the static flag is false, the extra is not read, so after hideTips no later screen
		// shows the tip again.
		if (showTips) {
			showTips = getIntent().getBooleanExtra("showTips", true);
		}

		// The title is the last segment of parentName: "/Music/Live" gives "Live". A name without
		// '/' is shown whole, because lastIndexOf returns -1 and the substring starts at 0.
		this.titleView.setText(this.parentName.substring(this.parentName
				.lastIndexOf("/") + 1));

		getListView().setOnItemLongClickListener(this);

		this.pullRefreshView = ((PullToRefreshView) findViewById(R.id.main_pull_refresh_view));

		this.pullRefreshView
				.setOnHeaderRefreshListener(new FileListCompletionListener(this));
		this.pullRefreshView.setOnFooterRefreshListener(new FileListCancelListener(this));

		this.searchBar = ((LinearLayout) findViewById(R.id.search_bar));
		TextView searchName = (TextView) findViewById(R.id.main_listview_search_button);
		searchName.setOnTouchListener(new SearchTouchListener(this, searchName));

		Button sortOption = (Button) findViewById(R.id.main_listview_search_rank);
		sortOption.setOnClickListener(new FileListSortOptionListener(this));

		this.watchMenuItem = new OperationItem();
		this.watchMenuItem.code = android.R.drawable.ic_menu_view;
		this.watchMenuItem.message = getString(R.string.filelist_watch);

		this.shareMenuItem = new OperationItem();
		this.shareMenuItem.code = android.R.drawable.ic_menu_share;
		this.shareMenuItem.message = getString(R.string.filelist_share);

		this.downloadMenuItem = new OperationItem();
		this.downloadMenuItem.code = android.R.drawable.ic_menu_save;
		this.downloadMenuItem.message = getString(R.string.filelist_download);
		addDefaultFileTypes();
		new EquipmentManager(this);
		if (EquipmentManager.hasEquipment()) {
			loadFileList();
		} else
			updateViewState(FileListStatus.NO_BOX);

		IntentFilter filter = new IntentFilter(
				"DOWNLOAD_FILE_STATE_INFO_ACTION");
		this.downloadStateReceiver = new DownloadStateReceiver(this);
		registerReceiver(this.downloadStateReceiver, filter);

		this.uploadManager = UploadManager.getInstance(this);
	}

	/** The camera-or-gallery choice of "add picture", also ImageFileList's. */
	static Dialog pictureSourceDialog(Activity context, DialogInterface.OnClickListener listener) {
		// The camera item comes first and the gallery second, so the listener's which is 0 for
		// camera and 1 for gallery.
		ArrayList operationIcons = new ArrayList(2);
		OperationItem operationItem = new OperationItem();
		operationItem.code = android.R.drawable.ic_menu_camera;
		operationItem.message = context.getString(R.string.dialog_camera);
		operationIcons.add(operationItem);
		operationItem = new OperationItem();
		operationItem.code = android.R.drawable.ic_menu_gallery;
		operationItem.message = context.getString(R.string.dialog_gallery);
		operationIcons.add(operationItem);
		IconTextAdapter operateAdapter = new IconTextAdapter(
				context, operationIcons);
		return new AlertDialog.Builder(context)
				.setTitle(context.getString(R.string.filelist_add_picture))
				.setAdapter(operateAdapter, listener).create();
	}

	@Override
	protected Dialog onCreateDialog(int id) {
		Dialog dialog = null;

		switch (id) {
		case 1:
			dialog = pictureSourceDialog(this.context, new FileListImageChoiceListener(this));
			break;
		case 2:
			AlertDialog fileExistDialog = new AlertDialog.Builder(this.context)
					.setTitle(getString(R.string.alt_tiltle))
					.setMessage(getString(R.string.alt_file_is_exist))
					.setPositiveButton(getString(R.string.alt_define),
							new FileListClearConfirmListener(this))
					.setNegativeButton(getString(R.string.alt_cancel),
							new FileExistCloseListener(this)).create();
			dialog = fileExistDialog;
			break;
		case 4:
			View newFileView = this.context.getLayoutInflater().inflate(
					R.layout.dialog_new_file, null);

			this.newFileNameEdit = ((EditText) newFileView
					.findViewById(R.id.new_file_name_edit));
			this.newFileNameEdit.setFilters(new InputFilter[] { this.folderNameFilter });
			AlertDialog.Builder newFileBuilder = new AlertDialog.Builder(
					this.context);

			newFileBuilder.setCancelable(false);

			AlertDialog newFileDialog = newFileBuilder
					.setTitle(R.string.input_new_file_name)
					.setView(newFileView)
					.setOnKeyListener(new FileListSearchBackKeyListener(this))
					.setPositiveButton(
							R.string.device_manage_pelrelin_positive_button,
							new FileListCreateFolderListener(this))
					.setNegativeButton(
							R.string.device_manage_pelrelin_negative_button,
							new FileListClearTextListener(this)).create();

			dialog = newFileDialog;
			break;
		default:
			break;
		// Placing case 3 after default does not change matching; id 3 still lands here.
		case 3:
			AlertDialog largeFileDialog = new AlertDialog.Builder(
					this.context)
					.setTitle(this.context.getString(R.string.alt_tiltle))
					.setMessage(
							this.context
									.getString(R.string.alt_filesize_more_than_2mb))
					.setPositiveButton(
							this.context.getString(R.string.alt_continue),
							new FileListRefreshClickListener(this))
					.setNegativeButton(
							this.context.getString(R.string.alt_cancel),
							new LargeFileCancelListener(this)).create();

			dialog = largeFileDialog;
			break;
		// The user cannot cancel dialog 6, so it stays up until code dismisses it.
		case 6:
			ProgressDialog addingDialog = new ProgressDialog(this.context);

			addingDialog.setMessage(getString(R.string.adding_download_list));
			addingDialog.setIndeterminate(true);
			addingDialog.setCancelable(false);
			dialog = addingDialog;
		}

		return dialog;
	}

	@Override
	protected void onDestroy() {
		if (this.cache != null) {
			this.cache.unregister();
		}

		unregisterReceiver(this.downloadStateReceiver);

		AppLog.log("FileList", "FileList destory is success !");
		dismissProgressDialog();
		MyApplication.getInstance().unregisterActivity(this);
		FileList.super.onDestroy();
	}

	@Override
	public boolean onItemLongClick(AdapterView av, View v, int position, long id) {
		switch (v.getId()) {
		case R.id.filelist_quickaction_button:
			this.selectedItemView = ((CheckableImageView) v);
			if ((this.quickActionPopup != null)
					&& (this.quickActionPopup.isShowing())) {
				this.quickActionPopup.dismiss();
				break;
			}
			LinearLayout quickActionLayout = (LinearLayout) LayoutInflater
					.from(this.context).inflate(R.layout.quickaction_bar, null);
			quickActionLayout.setOnKeyListener(new FileListMenuKeyListener(this));
			quickActionLayout.setFocusableInTouchMode(true);

			Button shareButton = (Button) quickActionLayout
					.findViewById(R.id.quickaction_share_button);
			Button favoriteButton = (Button) quickActionLayout
					.findViewById(R.id.quickaction_favorite_button);
			Button downloadButton = (Button) quickActionLayout
					.findViewById(R.id.quickaction_download_button);
			Button deleteButton = (Button) quickActionLayout
					.findViewById(R.id.quickaction_delete_button);
			Button renameButton = (Button) quickActionLayout
					.findViewById(R.id.quickaction_rename_button);
			Button cloudBackupButton = (Button) quickActionLayout
					.findViewById(R.id.quickaction_cloud_backup_button);

			favoriteButton.setOnClickListener(new FileListItemClickOne(this,
					position));

			shareButton.setOnClickListener(new FileListItemClickTwo(this,
					position));

			downloadButton.setOnClickListener(new FileListItemClickThree(this,
					position));

			deleteButton.setOnClickListener(new FileListItemClickFour(this,
					position));

			renameButton.setOnClickListener(new FileListItemClickFive(this,
					position));

			cloudBackupButton.setOnClickListener(new FileListItemClickSix(
					this, position));

			// Folders lose the favorite button; the download button is hidden for every row.
			if (((FileEntry) this.fileList.get(position)).type.compareToIgnoreCase("folder") == 0)
				favoriteButton.setVisibility(View.GONE);
			downloadButton.setVisibility(View.GONE);
			this.quickActionPopup = new PopupWindow(quickActionLayout, -1, -2);
			this.quickActionPopup.setFocusable(true);
			this.quickActionPopup.setOutsideTouchable(true);
			this.quickActionPopup.setBackgroundDrawable(new ColorDrawable(0));

			int[] location = new int[2];

			v.getLocationOnScreen(location);
			DisplayMetrics dm = new DisplayMetrics();
			getWindowManager().getDefaultDisplay().getMetrics(dm);

			int screenHeight = dm.heightPixels;
			float density = dm.density;

			// The bar drops below the item when more than 160 dp of screen remain under the item's
			// top, overlapping it by 20 dp. With density 2 on a 1280 px screen, an item at y 900
			// leaves 380 > 320 px, so the bar drops below; at y 1000 only 280 px remain and the
			// bar goes above.
			if (screenHeight - location[1] > 160 * density) {
				this.quickActionPopup.showAsDropDown(v, 0,
						-(int) (20 * density));
			} else {
				// Too close to the bottom of the screen: show the bar above the item
				LinearLayout quickactionContainer = (LinearLayout) quickActionLayout
						.findViewById(R.id.quickaction_container);
				quickactionContainer
						.setBackgroundResource(R.drawable.downmenu_down);

				favoriteButton.setPadding((int) (10 * density),
						(int) (6 * density), (int) (10 * density),
						(int) (14 * density));

				shareButton.setPadding((int) (10 * density),
						(int) (6 * density), (int) (10 * density),
						(int) (14 * density));

				downloadButton.setPadding((int) (10 * density),
						(int) (6 * density), (int) (10 * density),
						(int) (14 * density));

				deleteButton.setPadding((int) (10 * density),
						(int) (6 * density), (int) (10 * density),
						(int) (14 * density));

				renameButton.setPadding((int) (10 * density),
						(int) (6 * density), (int) (10 * density),
						(int) (14 * density));

				cloudBackupButton.setPadding((int) (10 * density),
						(int) (6 * density), (int) (10 * density),
						(int) (14 * density));

				// Shifting up by 104 dp puts the bar above the item, with the flipped background
				// and 14 dp of bottom padding on each button.
				this.quickActionPopup.showAsDropDown(v, 0,
						-(int) (104 * density));
			}

			this.quickActionPopup
					.setOnDismissListener(new FileListPopupDismissListener(this));
			break;
		case R.id.quickaction_download_button:
			dismissMenuPopup();
			break;
		case R.id.operate_download_button:
			dismissMenuPopup();
			if (NetworkUtils.checkNetwork(this)) {
				// Only a row in state 0 starts a download here. It moves to state 20 with the same
				// %20-encoded URL as in downloadSelectedFiles, and falls back to 0 if the queue
				// did not take it. Any other state asks first, with
				// FileListRedownloadClickListener on OK.
				if (((FileEntry) this.fileList.get(position)).favoriteState == 0) {
					((FileEntry) this.fileList.get(position)).favoriteState = 20;
					try {
						String urlNoPenetrate = HttpRequest.baseUrl
								+ "DownloadFile?filePath="
								+ URLEncoder.encode(
										((FileEntry) this.fileList.get(position)).path,
										"UTF-8");
						urlNoPenetrate = urlNoPenetrate.replace("+", "%20");
						((FileEntry) this.fileList.get(position)).downloadUrl = urlNoPenetrate;
					} catch (UnsupportedEncodingException e) {
						e.printStackTrace();
					}

					downloadFile(((FileEntry) this.fileList.get(position)).path,
							((FileEntry) this.fileList.get(position)).size);
					if (DownloadQueueManager.getInstance(this.context).getTask(
							((FileEntry) this.fileList.get(position)).downloadUrl) == null) {
						((FileEntry) this.fileList.get(position)).favoriteState = 0;
					}
				} else {
					AlertDialog.Builder existBuilder = new AlertDialog.Builder(
							this);
					existBuilder.setTitle(R.string.alt_tiltle);
					existBuilder
							.setMessage(R.string.gallery_file_have_existed)
							.setPositiveButton(
									R.string.alt_define,
									new FileListRedownloadClickListener(this,
											position))
							.setNegativeButton(R.string.alt_cancel,
									new FileListEmptyDialogListener(this));
					existBuilder.create().show();
				}
				// After either path, the tab host gets 54, the row is redrawn, and a "favourite"
				// MobclickAgent event records the extension.
				MainTabHost.sendMessage2(54, null);
				this.fileAdapter.refreshItemView(position);
				HashMap favouriteMap = new HashMap();
				favouriteMap.put("file_type",
						((FileEntry) this.fileList.get(position)).ext);
				MobclickAgent.onEvent(this, "favourite", favouriteMap);
			}
			break;
		case R.id.operate_share_button:
			dismissMenuPopup();
			if (NetworkUtils.checkNetwork(this)) {
				FileEntry fileInfo = (FileEntry) this.fileList.get(position);
				if (NetworkUtils.checkNetwork(this.context)) {
					// A file of zero or negative size is refused with a toast, while a folder of
					// any size may be shared. isSharing keeps a second tap from starting another
					// thread while one runs.
					if ((fileInfo.type.equals("file")) && (fileInfo.size <= 0L)) {
						Toast.makeText(this.context, getString(R.string.share_file_length_zero), Toast.LENGTH_SHORT).show();
					} else if (!this.isSharing) {
						this.isSharing = true;
						showProgressDialog();
						this.shareThread = new ShareLinkThread(this, fileInfo);
						this.shareThread.start();
					}
				}
				HashMap shareMap = new HashMap();
				shareMap.put("file_type",
						((FileEntry) this.fileList.get(position)).ext);
				MobclickAgent.onEvent(this, "share", shareMap);
			}
			break;
		case R.id.operate_delete_button:
			dismissMenuPopup();
			if (NetworkUtils.checkNetwork(this)) {
				DialogInterface.OnClickListener listener2 = new FileListDeleteConfirmListener(
						this, position);
				// Deletion waits for confirmation; FileListDeleteConfirmListener carries the
				// position.
				SystemDialog.show(this,
						this.context
								.getString(R.string.setting_delete_prompt_title),
						this.context
								.getString(R.string.setting_delete_prompt_msg),
						listener2, null);
			}
			break;
		case R.id.operate_rename_button: {
			dismissMenuPopup();
			if ((NetworkUtils.checkNetwork(this)) && (this.fileList != null)) {
				FileEntry fileInfo = (FileEntry) this.fileList.get(position);
				// Rows with an empty name get no dialog.
				if (!TextUtils.isEmpty(fileInfo.name)) {
					View renameView = this.context.getLayoutInflater().inflate(
							R.layout.dialog_file_name, null);

					TextView title = (TextView) renameView
							.findViewById(R.id.title);
					TextView message = (TextView) renameView
							.findViewById(R.id.message);
					EditText fileNameEdit = (EditText) renameView
							.findViewById(R.id.new_file_name_edit);

					fileNameEdit.setText(fileInfo.name);
					if (fileInfo.type.equals("file")) {
						title.setText(R.string.rename_file);
						message.setText(R.string.input_rename_file_name);
						// For files, only the base name is preselected, so typing keeps the
						// extension: "report.pdf" selects "report". A name without '.' is selected
						// whole.
						int extendDotIndex = fileInfo.name.lastIndexOf(".");
						if (extendDotIndex != -1) {
							fileNameEdit.setSelection(0, extendDotIndex);
						} else {
							fileNameEdit.selectAll();
						}

						fileNameEdit.setFilters(new InputFilter[] { this.fileNameFilter });
					} else if (fileInfo.type.equals("folder")) {
						title.setText(R.string.rename_folder);
						message.setText(R.string.input_rename_folder_name);
						fileNameEdit.selectAll();
						fileNameEdit.setFilters(new InputFilter[] { this.folderNameFilter });
					}

					AlertDialog.Builder builder = new AlertDialog.Builder(
							this.context);
					builder.setCancelable(false);
					builder.setView(renameView)
							.setOnKeyListener(
									new FileListDialogBackKeyListener(this))
							.setPositiveButton(
									R.string.device_manage_pelrelin_positive_button,
									new FileListRenameClickListener(this,
											fileNameEdit, fileInfo))
							.setNegativeButton(
									R.string.device_manage_pelrelin_negative_button,
									new FileListDialogCancelListener(this));
					builder.create().show();
				}
			}
			break;
		}
		case R.id.operate_cloud_backup_button:
			dismissMenuPopup();
			if ((NetworkUtils.checkNetwork(this)) && (this.fileList != null)) {
				ArrayList files = new ArrayList();
				files.add(this.fileList.get(position));
				Map params = new HashMap();

				// The quoted keys and value are passed as written; buildPathList turns the
				// one-entry list into the path value.
				params.put("'path'", NetworkUtils.buildPathList(files));
				params.put("'name'", "'baidu'");
				startCloudBackup(params);
			}
			break;
		default:
			break;
		}
		return true;
	}

	@Override
	protected void onListItemClick(ListView l, View v, int position, long id) {
		super.onListItemClick(l, v, position, id);
		// In edit mode a tap flips the row's checkbox, through the RowHolder stored as the view
		// tag, instead of opening anything.
		if (this.isEditMode) {
			RowHolder holder = (RowHolder) v.getTag();
			if (holder.checkBox.isChecked())
				holder.checkBox.setChecked(false);
			else
				holder.checkBox.setChecked(true);
		} else if (NetworkUtils.checkNetwork(this.context)) {
			Log.i("FileList", "onListItemClick(position " + position + ")");
			this.selectedPosition = position;

			if ((this.selectedPosition >= 0)
					&& (this.selectedPosition < this.fileList.size())) {
				if (((FileEntry) this.fileList.get(this.selectedPosition)).type.compareToIgnoreCase("folder") == 0) {
					// The child's display path is parentName plus "/" plus the folder name
					// ("/Music" and "Live" give "/Music/Live"); the server path comes from the
					// row.
					String newPath = this.parentName
							+ "/"
							+ ((FileEntry) this.fileList
									.get(this.selectedPosition)).name;

					Intent intent = new Intent();
					intent.putExtra("parentName", newPath);
					intent.putExtra("path",
							((FileEntry) this.fileList.get(this.selectedPosition)).path);
					intent.putExtra("showTips", false);
					intent.putExtra("dirIsSearch", this.isSearchDir);
					intent.putExtra("dirIsShare", this.isShareDir);
					intent.setComponent(new ComponentName("com.pelrelin.app",
							"com.pelrelin.app.FileList"));
					startActivity(intent);
				} else {
					String ext = ((FileEntry) this.fileList
							.get(this.selectedPosition)).ext;
					// Only extensions in fileTypes are opened; others get a dialog whose positive
					// button goes to FileListRetryClickListener. The file_view MobclickAgent event
					// is sent in both cases.
					if (this.fileTypes.contains(ext.toLowerCase())) {
						boolean fileDownloadOver = false;

						// Already downloaded non-image files are opened from local storage
						if (((FileEntry) this.fileList
								.get(this.selectedPosition)).favoriteState == 40) {
							if (!NetworkUtils.isImage(ext)) {
								String filePath = ((FileEntry) this.fileList
										.get(this.selectedPosition)).name;
								long fileSize = ((FileEntry) this.fileList
										.get(this.selectedPosition)).size;
								String fullFilePath = Environment
										.getExternalStorageDirectory()
										+ "/pelreLin/download/" + filePath;
								File file = new File(fullFilePath);
								if ((file.exists())
										&& (file.length() == fileSize)) {
									fileDownloadOver = true;

									// The extension is read from the local path after its last
									// '.'. With no '.', fileDownloadOver is still true, so
									// openFile is not called either.
									int index = fullFilePath.lastIndexOf('.');
									if ((index != -1)
											&& (index < fullFilePath.length())) {
										NetworkUtils.openFile(this.context,
												fullFilePath,
												fullFilePath.substring(index + 1));
									}
								}
							}
						}

						// Images in state 40, and files whose local copy is missing or has another
						// size, go to openFile with the row's modify time as the flag.
						if (!fileDownloadOver) {
							Log.i("FileList", "mFilelist.get(mChooseIndex).path  "
									+ ((FileEntry) this.fileList
											.get(this.selectedPosition)).path);
							openFile(
									((FileEntry) this.fileList
											.get(this.selectedPosition)).path,
									((FileEntry) this.fileList
											.get(this.selectedPosition)).ext,
									((FileEntry) this.fileList
											.get(this.selectedPosition)).size,
									((FileEntry) this.fileList
											.get(this.selectedPosition)).modifyTime);
						}
					} else {
						AlertDialog.Builder builder = new AlertDialog.Builder(
								this.context);
						builder.setCancelable(true);
						builder.setTitle(R.string.setting_prompt);
						builder.setMessage(R.string.open_message);
						builder.setNegativeButton(R.string.setting_cancel,
								null);
						builder.setPositiveButton(R.string.setting_out,
								new FileListRetryClickListener(this));
						builder.create().show();
					}
					HashMap map = new HashMap();
					map.put("file_type", ext);
					MobclickAgent.onEvent(this, "file_view", map);
				}
			}
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		activityVisible = false;
		Log.i("FileList", "onPause()");
		MobclickAgent.onPause(this);
		dismissMenuPopup();
		MyApplication.getInstance().setPrimaryHandler(null);
	}

	@Override
	public void onRestart() {
		super.onRestart();
		Log.i("FileList", "onRestart()");
	}

	@Override
	protected void onResume() {
		super.onResume();
		activityVisible = true;
		Log.i("FileList", "onResume()");
		MobclickAgent.onResume(this);
		ObjectRegistry.removeListener(this);
		if (this.fileAdapter != null) {
			this.fileAdapter.notifyDataSetChanged();
		}

		if ((this.fileList != null) && (this.fileAdapter != null)) {
			restoreCachedInfo();
			this.fileAdapter.notifyDataSetChanged();
		}
		MyApplication.getInstance().setPrimaryHandler(this.handler);
	}

	@Override
	protected void onStop() {
		super.onStop();
		if ((this.getFileListTask != null)
				&& (AsyncTask.Status.FINISHED != this.getFileListTask.getStatus())) {
			this.getFileListTask.onCancelled();
			Logger.log(FileList.class, "onstop mGetFileListTask isrunning onCancelled!");
		}
	}

	@Override
	public void onUserLeaveHint() {
		super.onUserLeaveHint();
	}
}
