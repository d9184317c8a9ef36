/*
 * Activity that lists one box folder of pictures and drives every action on them. onCreate wires
 * each view to a listener class and starts ImageFileListLoadTask. Worker threads for upload,
 * delete, share, create, rename and the favorite check report back by posting numbered messages to
 * handler, or through runOnUiThread. fileItems, selectedItems, isEditMode and isSharing are shared
 * by all these helpers, so edit mode should be entered through enterEditMode and left through
 * goBack or resetToolbar to keep the title, footer, adapter and selection in step. Any change on
 * the box is followed by updateFileList, which reloads without the cache.
 */
package com.pelrelin.app;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.sqlite.SQLiteOpenHelper;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.text.InputFilter;
import android.text.TextUtils;
import android.view.GestureDetector;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.pelrelin.app.adapter.RemoteFileListAdapter;
import com.pelrelin.app.cache.Cache;
import com.pelrelin.app.connection.HttpRequest;
import com.pelrelin.app.database.DbCallback;
import com.pelrelin.app.database.FileDownloadDao;
import com.pelrelin.app.database.ImageFileListDbHelper;
import com.pelrelin.app.download.DownloadQueueManager;
import com.pelrelin.app.util.NetworkUtils;
import com.pelrelin.app.view.CheckableImageView;
import com.pelrelin.app.view.PullToRefreshView;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.lang.reflect.Field;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Timer;

/**
 * The pictures of one box folder (GalleryFolder's folder grouping), listed from GetImageFileList.
 * The FileList counterpart for pictures: cached rows first, then the box; edit mode for
 * download and delete; the operate bar for download, share, rename and delete.
 */
public class ImageFileList extends BaseListActivity implements
		AdapterView.OnItemLongClickListener, DbCallback {
	/**
	 * Set from FileList.showListScreen in onCreate and used as the Context for most dialogs,
	 * requests and the Cache.
	 */
	Activity context = null;
	String path = "";
	String parentName = "";
	/**
	 * Written by the failing upload and download paths just before they post code 17.
	 */
	String errorMessage = "";
	final Handler handler = new ImageFileListHandler(this);
	/**
	 * Null until the first load fills it; most readers check for null before using it.
	 */
	ArrayList<FileEntry> fileItems = null;
	/**
	 * Replaced by enterEditMode, downloadSelected and the single-row download, but only cleared by
	 * resetSelectionMode and selectAll; loadFileList walks whatever list is here when it runs.
	 */
	ArrayList<FileEntry> selectedItems = new ArrayList<FileEntry>();
	RemoteFileListAdapter fileAdapter = null;
	SQLiteOpenHelper thumbStore;
	PullToRefreshView pullRefreshView;
	/**
	 * A daemon Timer (true), cancelled in onDestroy so its thread does not outlive the screen.
	 */
	Timer refreshTimer = new Timer(true);
	boolean busy = false;
	Dialog loadingOverlay = null;
	ProgressDialog loadingDialog = null;
	ProgressDialog progressDialog = null;
	ImageButton titleEditButton;
	Button titleCancelButton;
	LinearLayout titleReturnView;
	View bottomBar;
	Button selectAllButton;
	Button cancelSelectAllButton;
	Button downloadAllButton;
	Button deleteAllButton;
	DialogInterface.OnClickListener okListener = new DismissOnlyListener(this);
	DialogInterface.OnClickListener replaceListener = new ConfirmActionListener(this);
	DialogInterface.OnClickListener cancelListener = new ReplaceCancelListener(this);
	/**
	 * uploadLocalPath is the phone file to send. An empty uploadTargetName means the box check has
	 * not run yet, which scanLocalFiles tests, and clearDownloadState empties it again.
	 */
	String uploadLocalPath = "";
	String uploadTargetName = "";
	GestureDetector gestureDetector;
	final String[] illegalCharsArray = new String[] { "|", "\\", "?", "*", "<",
			"/", ":", ">", "\"" };
	InputFilter folderNameFilter = new FolderNameFilter(this);
	InputFilter fileNameFilter = new FileNameFilter(this);
	boolean pendingFlag = false;
	boolean cancelled = false;
	boolean refreshNeeded = false;
	boolean cancelRequested = false;
	boolean menuShowing = false;
	boolean isEditMode = false;
	boolean isSharing = false;
	String pendingRequest = "";
	Thread createFolderThread;
	FileDownloadDao favoriteStore;
	EditText newFileNameEdit;
	PopupWindow menuPopup;
	PopupWindow quickActionPopup;
	CheckableImageView selectedItemView;
	int selectedPosition = 0;
	File cameraFile;
	/** Download states for the rows, as FileList's DownloadStateReceiver. */
	BroadcastReceiver downloadStateReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context c, Intent intent) {
			// The row update is shared with FileList's DownloadStateReceiver.updateRow and acts on
			// the current fileItems and fileAdapter.
			DownloadStateReceiver.updateRow(intent, fileItems, fileAdapter);
		}
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The returned Activity is kept as context and used for dialogs and requests for the rest
		// of the screen's life.
		this.context = FileList.showListScreen(this);
		// Both values come from the launching intent; parentName becomes the title and is also
		// handed to the adapter.
		this.path = getIntent().getStringExtra("path");
		this.parentName = getIntent().getStringExtra("parentName");
		((TextView) findViewById(R.id.title_name)).setText(this.parentName);
		this.bottomBar = findViewById(R.id.buttom_bar);
		this.titleReturnView = ((LinearLayout) findViewById(R.id.title_return_view));
		this.titleReturnView.setOnClickListener(new BackClickListener(this));
		this.gestureDetector = new GestureDetector(this, new GestureDetector.SimpleOnGestureListener());
		findViewById(R.id.title_bar).setOnTouchListener(new ImageFileListTouchListener(this));
		this.titleEditButton = ((ImageButton) findViewById(R.id.title_edit));
		this.titleEditButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				enterEditMode();
			}
		});
		this.titleCancelButton = ((Button) findViewById(R.id.title_cancel_button));
		this.titleCancelButton.setOnClickListener(new ReloadClickListener(this));
		this.selectAllButton = ((Button) findViewById(R.id.select_all_view));
		this.selectAllButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				selectAll();
			}
		});
		this.cancelSelectAllButton = ((Button) findViewById(R.id.cancel_select_all_view));
		this.cancelSelectAllButton.setOnClickListener(new ResetClickListener(this));
		this.downloadAllButton = ((Button) findViewById(R.id.download_all_view));
		this.downloadAllButton.setOnClickListener(new BatchDownloadClickListener(this));
		this.deleteAllButton = ((Button) findViewById(R.id.delete_all_view));
		this.deleteAllButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Requires at least one selected entry and a network. The selection is copied, so
				// later changes to it do not alter what the confirm deletes.
				if (selectedItems.size() > 0 && NetworkUtils.checkNetwork(context)) {
					new AlertDialog.Builder(context).setTitle(R.string.setting_delete_prompt_title)
							.setMessage(R.string.setting_delete_prompt_msg)
							.setPositiveButton(R.string.alt_define, new DeleteItemsListener(ImageFileList.this, new ArrayList(selectedItems)))
							.setNegativeButton(R.string.alt_cancel, new DialogNoOpClickListener(ImageFileList.this)).create().show();
				}
			}
		});
		// Cloud backup is not offered on this screen.
		findViewById(R.id.cloud_backup_all_view).setVisibility(View.GONE);
		findViewById(R.id.main_listview_search_rank).setOnClickListener(new SortClickListener(this));
		this.pullRefreshView = ((PullToRefreshView) findViewById(R.id.main_pull_refresh_view));
		this.pullRefreshView.setOnHeaderRefreshListener(new SelectionCallback(this));
		this.pullRefreshView.setOnFooterRefreshListener(new ProgressCallback(this));
		getListView().setOnItemLongClickListener(this);
		this.thumbStore = ImageFileListDbHelper.getInstance(this);
		this.favoriteStore = new FileDownloadDao(this.context);
		// Paired with unregisterReceiver in onDestroy; unregistering a receiver that was never
		// registered throws, so the two must stay together.
		registerReceiver(this.downloadStateReceiver, new IntentFilter("DOWNLOAD_FILE_STATE_INFO_ACTION"));
		// Starts the first load with skipCache false, so cached rows can appear before the box
		// answers.
		updateSelectionMode(false);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Ends the timer's thread; the receiver and this screen's entry in the application
		// registry are released as well.
		this.refreshTimer.cancel();
		unregisterReceiver(this.downloadStateReceiver);
		MyApplication.getInstance().unregisterActivity(this);
	}

	@Override
	public void onBackPressed() {
		goBack();
	}

	@Override
	protected void onListItemClick(android.widget.ListView l, View v, int position, long id) {
		// In edit mode a tap does nothing, and positions outside fileItems are ignored.
		if (this.isEditMode || this.fileItems == null || position >= this.fileItems.size()) {
			return;
		}
		this.selectedPosition = position;
		openFileEntry(this.fileItems.get(position));
	}

	// The MENU key opens or closes the menu bar (as in FileList): upload a picture into this folder, search.
	@Override
	public boolean onKeyDown(int keyCode, android.view.KeyEvent event) {
		if (keyCode != android.view.KeyEvent.KEYCODE_MENU) {
			return super.onKeyDown(keyCode, event);
		}
		// A second MENU press while the popup is showing only closes it and consumes the key.
		if (this.menuPopup != null && this.menuPopup.isShowing()) {
			this.menuPopup.dismiss();
			return true;
		}
		// A new popup view is inflated each time the menu opens.
		View menu = getLayoutInflater().inflate(R.layout.filelist_menu, null);
		menu.setOnKeyListener(new PopupMenuKeyListener(this));
		menu.setFocusableInTouchMode(true);
		menu.findViewById(R.id.filelist_menu_upload_btn).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				menuPopup.dismiss();
				showDialog(1);
			}
		});
		menu.findViewById(R.id.filelist_menu_search_btn).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				menuPopup.dismiss();
				// Search is started through handler code 53 rather than directly here.
				sendHandlerMessage(53, null);
			}
		});
		// The equipment, help and settings entries of the shared menu layout are hidden on this
		// screen.
		for (int id : new int[] { R.id.filelist_menu_equipment_btn, R.id.filelist_menu_help_btn, R.id.filelist_menu_setting_btn }) {
			menu.findViewById(id).setVisibility(View.GONE);
		}
		// -1 and -2 are MATCH_PARENT width and WRAP_CONTENT height, so the bar spans the screen at
		// the bottom.
		this.menuPopup = new PopupWindow(menu, -1, -2);
		this.menuPopup.showAtLocation(getListView(), android.view.Gravity.BOTTOM, 0, 0);
		return true;
	}

	/** Camera (1) or gallery (2): the picture is uploaded into this folder. */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == 1 && this.cameraFile != null) {
			// A zero-length capture file means no photo was taken.
			if (this.cameraFile.length() <= 0L) {
				this.cameraFile.delete();
			} else {
				// The capture then follows the picked-file path: its path is kept and
				// scanLocalFiles starts the box check.
				this.uploadLocalPath = this.cameraFile.getAbsolutePath();
				scanLocalFiles();
			}
		} else if (requestCode == 2 && data != null) {
			// The gallery result's Uri is passed on as code 14, and the handler takes over from
			// there.
			sendHandlerMessage(14, data.getData());
		}
	}

	@Override
	protected Dialog onCreateDialog(int id) {
		switch (id) {
		case 1:
			// Dialog 1 is FileList's picture source chooser, using this screen's listener.
			return FileList.pictureSourceDialog(this.context, new ImageSourceChooserListener(this));
		case 2:
			// Dialog 2 asks whether to replace an existing file; the positive button goes to
			// replaceListener.
			return new AlertDialog.Builder(this.context)
					.setTitle(getString(R.string.alt_tiltle))
					.setMessage(getString(R.string.alt_file_is_exist))
					.setPositiveButton(getString(R.string.alt_define), this.replaceListener)
					.setNegativeButton(getString(R.string.alt_cancel), new CloseDialogListener(this)).create();
		case 6:
			// Dialog 6 is shown by downloadSelected while FavoriteCheckThread runs. The user
			// cannot cancel it, so only code can dismiss it.
			ProgressDialog addingDialog = new ProgressDialog(this.context);
			addingDialog.setMessage(getString(R.string.adding_download_list));
			addingDialog.setIndeterminate(true);
			addingDialog.setCancelable(false);
			return addingDialog;
		}
		return super.onCreateDialog(id);
	}

	/** The operate bar's buttons of a row (RemoteFileListAdapter) come here with their view. */
	@Override
	public boolean onItemLongClick(AdapterView av, View v, int position, long id) {
		// The operate bar reuses the long-click callback, so v is the pressed button and its id
		// selects the action. True is returned in every case, so no other long-click handling
		// follows.
		if (this.fileItems == null || position >= this.fileItems.size()) {
			return true;
		}
		FileEntry entry = this.fileItems.get(position);
		this.selectedPosition = position;
		switch (v.getId()) {
		case R.id.filelist_quickaction_button:
			// Here only the view is remembered; no request is made.
			this.selectedItemView = ((CheckableImageView) v);
			break;
		case R.id.operate_download_button:
			if (NetworkUtils.checkNetwork(this)) {
				// favoriteState 0 means no download record, so the entry alone is queued. Any
				// other state asks first, and the confirm restarts it through
				// RedownloadConfirmListener.
				if (entry.favoriteState == 0) {
					this.selectedItems = new ArrayList<FileEntry>();
					this.selectedItems.add(entry);
					// loadFileList(false) walks selectedItems, which is why the one-entry list is
					// built just before.
					loadFileList(false);
				} else {
					new AlertDialog.Builder(this).setTitle(R.string.alt_tiltle)
							.setMessage(R.string.gallery_file_have_existed)
							.setPositiveButton(R.string.alt_define, new RedownloadConfirmListener(this, position))
							.setNegativeButton(R.string.alt_cancel, new DialogNoOpClickListener(this)).create().show();
				}
				// Message 54 goes to the main tab host after either branch, and the row is redrawn
				// to show its current state.
				MainTabHost.sendMessage2(54, null);
				this.fileAdapter.refreshItemView(position);
			}
			break;
		case R.id.operate_share_button:
			// isSharing blocks a second share until something calls setLoadingState(false).
			if (NetworkUtils.checkNetwork(this) && !this.isSharing) {
				this.isSharing = true;
				showProgressDialog();
				new ImageFileShareLinkThread(this, entry).start();
			}
			break;
		case R.id.operate_delete_button:
			if (NetworkUtils.checkNetwork(this)) {
				ArrayList<FileEntry> one = new ArrayList<FileEntry>();
				one.add(entry);
				new AlertDialog.Builder(this.context).setTitle(R.string.setting_delete_prompt_title)
						.setMessage(R.string.setting_delete_prompt_msg)
						.setPositiveButton(R.string.alt_define, new DeleteItemsListener(this, one))
						.setNegativeButton(R.string.alt_cancel, new DialogNoOpClickListener(this)).create().show();
			}
			break;
		case R.id.operate_rename_button:
			if (NetworkUtils.checkNetwork(this) && !TextUtils.isEmpty(entry.name)) {
				View renameView = getLayoutInflater().inflate(R.layout.dialog_file_name, null);
				EditText nameEdit = (EditText) renameView.findViewById(R.id.new_file_name_edit);
				nameEdit.setText(entry.name);
				// The selection stops before the last dot, so only the base name is highlighted.
				// For "photo.jpg" the dot is at 5, so characters 0 to 4, "photo", are selected. A
				// name with no dot, or with only a leading dot such as ".hidden" (index 0), is
				// selected in full.
				int dot = entry.name.lastIndexOf(".");
				nameEdit.setSelection(0, dot > 0 ? dot : entry.name.length());
				nameEdit.setFilters(new InputFilter[] { "folder".equalsIgnoreCase(entry.type)
						? this.folderNameFilter : this.fileNameFilter });
				new AlertDialog.Builder(this.context).setTitle(R.string.rename_file).setView(renameView)
						.setPositiveButton(R.string.alt_define, new NameInputConfirmListener(this, nameEdit, entry))
						.setNegativeButton(R.string.alt_cancel, new DialogCancelListener(this))
						.setOnKeyListener(new RenameBackKeyDismissListener(this)).create().show();
			}
			break;
		}
		return true;
	}

	/**
	 * Can be called from any thread; the message is handled on the handler's looper.
	 */
	final void sendHandlerMessage(int what, Object obj) {
		this.handler.sendMessage(this.handler.obtainMessage(what, obj));
	}

	/** The full-screen loading overlay; code 6 dismisses it. */
	final void showProgressDialog() {
		// The overlay is created once and reused on later calls.
		if (this.loadingOverlay == null) {
			this.loadingOverlay = new Dialog(this.context, R.style.Translucent_NoTitle);
			this.loadingOverlay.setContentView(R.layout.progress_dialog);
		}
		// The title edit button stops responding while loading, and this method does not restore
		// it.
		this.titleEditButton.setClickable(false);
		// No dialog is shown once the activity is finishing, when its window may already be gone.
		if (!isFinishing()) {
			this.loadingOverlay.show();
		}
	}

	/** Loads the folder: the cache first unless skipCache, then the box (ImageFileListLoadTask). */
	final void updateSelectionMode(boolean skipCache) {
		new ImageFileListLoadTask(this, skipCache).execute(new Object[0]);
	}

	/** Reloads the first page of the folder from the box (FileListLoader). */
	final void reloadFiles() {
		new FileListLoader(this).start();
	}

	/** Rebuilds the rows from fileItems. */
	final void refreshView() {
		// A new adapter is built on every call, over an empty list if nothing is loaded. It takes
		// the current edit mode, so check boxes stay in place across a reload.
		this.fileAdapter = new RemoteFileListAdapter(this, this.fileItems == null ? new ArrayList() : this.fileItems,
				this.parentName, this, getListView());
		this.fileAdapter.setEditMode(this.isEditMode);
		setListAdapter(this.fileAdapter);
		this.fileAdapter.notifyDataSetChanged();
		refreshEmptyState();
	}

	/** Shows the empty text when the folder holds nothing (or loading failed). */
	final void refreshEmptyState() {
		boolean empty = this.fileItems == null || this.fileItems.size() == 0;
		// 8 and 0 are View.GONE and View.VISIBLE. An empty folder hides the list and shows the
		// empty container, and the edit button appears only when there are rows and edit mode is
		// off.
		this.pullRefreshView.setVisibility(empty ? 8 : 0);
		findViewById(R.id.filelist_empty_container).setVisibility(empty ? 0 : 8);
		this.titleEditButton.setVisibility(empty || this.isEditMode ? 8 : 0);
	}

	/** After a change on the box (new folder, rename, delete, upload) the folder is read again. */
	final void updateFileList() {
		updateSelectionMode(true);
	}

	final void refreshList() {
		if (this.fileAdapter != null) {
			this.fileAdapter.notifyDataSetChanged();
		}
	}

	final void clearDownloadState() {
		// With the name empty, the next scanLocalFiles runs the box check again.
		this.uploadTargetName = "";
	}

	final void resetProgressDialog(ProgressDialog dialog) {
		// The dialog argument is ignored; only the field is cleared, and resetLoadingDialog below
		// works the same way.
		this.progressDialog = null;
	}

	final void resetLoadingDialog(ProgressDialog dialog) {
		this.loadingDialog = null;
	}

	final void showUploadProgress(int percent) {
		// Has no effect once progressDialog has been cleared.
		if (this.progressDialog != null) {
			this.progressDialog.setProgress(percent);
		}
	}

	/**
	 * A newly picked picture is first checked on the box (ImageUploadCheckRunnable, which sets the target
	 * name); once checked, it is uploaded.
	 */
	final void scanLocalFiles() {
		if (TextUtils.isEmpty(this.uploadTargetName)) {
			new Thread(new ImageUploadCheckRunnable(this)).start();
		} else {
			// ImageUploadCheckRunnable comes back here from its thread; the progress dialog needs the main thread.
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					uploadFile(uploadTargetName, uploadLocalPath);
				}
			});
		}
	}

	/** Uploads a local file to the given box path, with the progress dialog; code 13 closes it. */
	final void uploadFile(final String target, final String localPath) {
		// Each upload makes a new dialog and replaces the field, which showUploadProgress writes
		// to.
		this.progressDialog = new ProgressDialog(this.context);
		this.progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
		this.progressDialog.setMessage(getString(R.string.upload_file_ing));
		this.progressDialog.setCancelable(false);
		this.progressDialog.show();
		new Thread() {
			@Override
			public void run() {
				try {
					// Code 13 is posted first in both outcomes, followed by 51 on success or 17 on
					// failure.
					HttpRequest.uploadFile(context, target, localPath);
					sendHandlerMessage(13, null);
					sendHandlerMessage(51, null);
				} catch (Exception e) {
					// errorMessage is set before 17 is posted, so the handler reads the new text;
					// an exception with no message falls back to the network-unavailable text.
					errorMessage = TextUtils.isEmpty(e.getMessage()) ? getString(R.string.alt_network_unavailable) : e.getMessage();
					sendHandlerMessage(13, null);
					sendHandlerMessage(17, null);
				}
			}
		}.start();
	}

	/** Marks rows already downloaded (or downloading) from the download records. */
	final void restoreFavoriteStates() {
		if (this.fileItems == null) {
			return;
		}
		for (FileEntry entry : this.fileItems) {
			try {
				// Built the same way as in loadFileList and FileListRedownloadClickListener, so
				// lookups match the stored records; changing one format means changing all three.
				String url = (HttpRequest.baseUrl + "DownloadFile?filePath="
						+ URLEncoder.encode(entry.path, "UTF-8")).replace("+", "%20");
				// Rows without a record keep their current state and URL.
				if (this.favoriteStore != null && this.favoriteStore.getFileInfo(url) != null) {
					entry.downloadUrl = url;
					entry.favoriteState = this.favoriteStore.getFileInfo(url).state;
				}
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
		}
	}

	/** Opens edit mode: footer bar shown, rows get check boxes. */
	final void enterEditMode() {
		this.isEditMode = true;
		this.titleCancelButton.setVisibility(View.VISIBLE);
		this.titleEditButton.setVisibility(View.GONE);
		this.titleReturnView.setVisibility(View.GONE);
		this.bottomBar.setVisibility(View.VISIBLE);
		this.pullRefreshView.setEditMode(true);
		// A fresh selection list each time; the adapter reports check changes through
		// ImageFileSelectionChangeListener.
		this.selectedItems = new ArrayList<FileEntry>();
		if (this.fileAdapter != null) {
			this.fileAdapter.setEditMode(true);
			this.fileAdapter.setOnOperateListener(new ImageFileSelectionChangeListener(this));
		}
		// The footer starts grey because nothing is selected yet.
		resetFooterButtons();
	}

	/** Leaves edit mode in the title and footer. */
	final void resetToolbar() {
		// The selection is left as it is here; goBack follows this with resetSelectionMode.
		this.isEditMode = false;
		this.titleCancelButton.setVisibility(View.GONE);
		this.titleEditButton.setVisibility(View.VISIBLE);
		this.titleReturnView.setVisibility(View.VISIBLE);
		this.bottomBar.setVisibility(View.GONE);
		this.pullRefreshView.setEditMode(false);
		if (this.fileAdapter != null) {
			this.fileAdapter.setEditMode(false);
			this.fileAdapter.setOnOperateListener(null);
		}
	}

	/** Clears the selection and every row's check box. */
	final void resetSelectionMode() {
		this.selectAllButton.setVisibility(View.VISIBLE);
		this.cancelSelectAllButton.setVisibility(View.GONE);
		this.selectedItems.clear();
		if (this.fileItems != null) {
			for (FileEntry entry : this.fileItems) {
				entry.checked = false;
			}
		}
		refreshList();
		resetFooterButtons();
	}

	final void selectAll() {
		if (this.fileItems == null) {
			return;
		}
		this.selectAllButton.setVisibility(View.GONE);
		this.cancelSelectAllButton.setVisibility(View.VISIBLE);
		this.selectedItems.clear();
		// The selection holds the same FileEntry objects as fileItems, so checked flags and later
		// state changes are shared between the two lists.
		this.selectedItems.addAll(this.fileItems);
		for (FileEntry entry : this.fileItems) {
			entry.checked = true;
		}
		refreshList();
		// White text marks the footer buttons as active once everything is selected.
		this.downloadAllButton.setTextColor(getResources().getColor(R.color.footer_button_white));
		this.deleteAllButton.setTextColor(getResources().getColor(R.color.footer_button_white));
	}

	/** Nothing selected: the footer buttons are drawn grey. */
	final void resetFooterButtons() {
		this.downloadAllButton.setTextColor(getResources().getColor(R.color.footer_button_gray));
		this.deleteAllButton.setTextColor(getResources().getColor(R.color.footer_button_gray));
	}

	final void goBack() {
		// Back leaves edit mode first; the screen closes only when edit mode is off.
		if (this.isEditMode) {
			resetToolbar();
			resetSelectionMode();
		} else {
			finish();
		}
	}

	final void setSelectedItemView(CheckableImageView view) {
		this.selectedItemView = view;
	}

	final void setLoadingState(boolean sharing) {
		this.isSharing = sharing;
	}

	/** Keeps a dialog open on a bad name (see FileList.setDialogShowing). */
	final void setDialogClosable(DialogInterface dialog, boolean closable) {
		try {
			// mShowing is a private field of the dialog's superclass. Setting it false makes the
			// dialog count as hidden, so the automatic dismiss after a button press does nothing
			// and the dialog stays open; true lets it close again. A different class layout makes
			// the lookup throw, which is only printed.
			Field showingField = dialog.getClass().getSuperclass().getDeclaredField("mShowing");
			showingField.setAccessible(true);
			showingField.set(dialog, closable);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	final File createCameraFile() {
		// The name comes from the current time to the second, so two captures in the same second
		// get the same name.
		String time = new SimpleDateFormat("yyyy_MM_dd HH.mm.ss").format(Long.valueOf(System.currentTimeMillis()));
		File file = new File(Environment.getExternalStorageDirectory() + "/DCIM/Camera/" + time + ".jpg");
		// Creates DCIM/Camera under external storage if it is missing, so the camera has a place
		// to write.
		file.getParentFile().mkdirs();
		return file;
	}

	/** Sorts the rows by name. */
	final void sortFiles() {
		if (this.fileItems == null) {
			return;
		}
		Collections.sort(this.fileItems, new Comparator<FileEntry>() {
			@Override
			public int compare(FileEntry a, FileEntry b) {
				// Case is ignored, so "b.jpg" sorts after "A.jpg".
				return a.name.compareToIgnoreCase(b.name);
			}
		});
		refreshList();
	}

	/** The footer "download": every row of the folder. */
	final void downloadAll() {
		if (this.fileItems != null && this.fileItems.size() > 0) {
			// A copy is passed, and downloadSelected copies it again into selectedItems.
			downloadSelected(new ArrayList<FileEntry>(this.fileItems));
		}
	}

	/** Dialog 6, then FavoriteCheckThread decides (folders refused, re-download asked). */
	final void downloadSelected(List items) {
		this.selectedItems = new ArrayList<FileEntry>(items);
		if (this.selectedItems.size() > 0) {
			showDialog(6);
			new FavoriteCheckThread(this).start();
		}
	}

	/**
	 * Downloads the selected entries to the phone; entries already downloaded are skipped unless
	 * redownload. Ends with code 145313.
	 */
	final void loadFileList(boolean redownload) {
		for (FileEntry entry : this.selectedItems) {
			if (entry.favoriteState != 0 && !redownload) {
				continue;
			}
			// State 20 is set before the request so the row shows as waiting; it drops back to 0
			// if the queue then holds no task for the URL.
			entry.favoriteState = 20;
			try {
				entry.downloadUrl = (HttpRequest.baseUrl + "DownloadFile?filePath="
						+ URLEncoder.encode(entry.path, "UTF-8")).replace("+", "%20");
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
			checkDiskAndDownload(entry.path, entry.size);
			if (DownloadQueueManager.getInstance(this.context).getTask(entry.downloadUrl) == null) {
				entry.favoriteState = 0;
			}
		}
		// Sent once after the loop, even when every entry was skipped.
		this.handler.sendEmptyMessage(145313);
	}

	/** The SD card checks, then the download to pelreLin/download (see FileList.downloadFile). */
	final void checkDiskAndDownload(String remotePath, long fileSize) {
		// A file needs strictly more free space than its size: with 100 bytes free, a 100-byte
		// file is refused.
		if (NetworkUtils.getAvailableSpace() <= fileSize) {
			// The no-SD-card text is used when the storage state reads "SDCard not exist";
			// otherwise the low-space text is shown.
			this.errorMessage = getString(NetworkUtils.getStorageState().equals("SDCard not exist")
					? R.string.alt_sdcard_null : R.string.alt_not_enough_disk_space);
			sendHandlerMessage(17, null);
			return;
		}
		String localPath = NetworkUtils.getStoragePath() + "/pelreLin/download/" + NetworkUtils.getFileName(remotePath);
		try {
			HttpRequest.downloadWithSizeCheck(this, remotePath, localPath, fileSize);
		} catch (UnsupportedEncodingException e) {
			this.errorMessage = e.getMessage();
			sendHandlerMessage(17, null);
		}
	}

	/** Deletes the entries on the box one by one; 145310 reports "removed-left". */
	final void deleteFiles(final ArrayList files) {
		this.loadingDialog = new ProgressDialog(this.context);
		this.loadingDialog.setMessage(getString(R.string.gallery_delete_deleting));
		this.loadingDialog.setCancelable(false);
		this.loadingDialog.show();
		new Thread() {
			@Override
			public void run() {
				// Each entry is tried on its own, so one failure does not stop the rest; a failure
				// simply is not counted.
				int removed = 0;
				for (Object item : files) {
					try {
						HttpRequest.deleteImage2(context, ((FileEntry) item).path);
						final Object deleted = item;
						// fileItems is changed on the main thread, where the adapter reads it.
						runOnUiThread(new Runnable() {
							@Override
							public void run() {
								fileItems.remove(deleted);
							}
						});
						removed++;
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
				// null means every entry was deleted; otherwise the text is "removed-left", so 3
				// of 5 deleted gives "3-2".
				sendHandlerMessage(145310, removed == files.size() ? null : removed + "-" + (files.size() - removed));
			}
		}.start();
	}

	final void createFolder(String newPath) {
		if (NetworkUtils.checkNetwork(this.context)) {
			// The dialog can be cancelled, and its listener handles a cancel while
			// createFolderThread is running.
			this.loadingDialog = ProgressDialog.show(this.context, null, getString(R.string.create_file_ing),
					true, true, new CancelResetListener(this));
			this.createFolderThread = new CreateFolderThread(this, newPath);
			this.createFolderThread.start();
		}
	}

	final void renameFile(String newName, String oldPath) {
		if (NetworkUtils.checkNetwork(this.context)) {
			this.loadingDialog = ProgressDialog.show(this.context, null, getString(R.string.alter_file_name_ing),
					true, true, new CancelResetOnCancelListener(this));
			// The thread takes the old path first and the new name second, the reverse of this
			// method's parameters.
			new ImageFileRenameThread(this, oldPath, newName).start();
		}
	}

	/** Pictures open in the viewer over the whole folder; other files through the cache. */
	final void openFileEntry(FileEntry entry) {
		if (!NetworkUtils.isImage(entry.ext)) {
			startCacheDownload(entry.path, entry.ext, entry.size, entry.modifyTime);
			return;
		}
		// The viewer index counts only pictures before the entry: for rows [notes.txt, a.jpg,
		// b.jpg], tapping b.jpg gives 1.
		int position = 0;
		for (FileEntry file : this.fileItems.subList(0, this.fileItems.indexOf(entry))) {
			position += NetworkUtils.isImage(file.ext) ? 1 : 0;
		}
		Intent intent = new Intent(this.context, ImageDetailActivity.class);
		intent.putExtra("list_position", position);
		intent.putExtra("deliver_id", "file_list_to_image");
		// The list is handed over through ObjectRegistry under the same key sent as deliver_id, so
		// the viewer can look it up.
		ObjectRegistry.put("file_list_to_image", FileList.buildGalleryBeans(this.fileItems));
		startActivity(intent);
	}

	final void handleItemAction(FileEntry entry) {
		openFileEntry(entry);
	}

	final void openFileItem(String remotePath, String ext, long size, long modifyTime) {
		startCacheDownload(remotePath, ext, size, modifyTime);
	}

	/** Downloads the file to the local cache; code 268435454 then opens it. */
	final void startCacheDownload(String remotePath, String ext, long size, long modifyTime) {
		// handler goes to the Cache so that its result is delivered back to this screen.
		new Cache(this.context, remotePath, ext, size, this.handler, 0, modifyTime, this.context).prepareDownload();
	}
}
