/*
 * Shows the entries of one remote folder as a list and lets the user choose which folders get
 * scanned. Loading runs on a GetRootFolderThread that starts behind a progress dialog.
 * Package-level static helpers take the activity as an argument, which gives other package code
 * access to its fields and views: sendMessage, showFolderList, dismissProgress, clearLoadThread
 * and buildFolderLists. Tapping a folder row opens another instance of this activity one level
 * deeper. Tapping any other row opens ImageDetailActivity on the folder's image entries, and the
 * confirm button starts a SetScanFolderThread.
 */
package com.pelrelin.app;

import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pelrelin.app.adapter.FolderListAdapter;
import com.pelrelin.app.base.GalleryThumbBean;
import com.pelrelin.app.base.SyncInfo;
import com.pelrelin.app.connection.HttpRequest;
import com.pelrelin.app.util.NetworkUtils;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;

public class SetFolderActivity extends BaseListActivity implements
		View.OnClickListener, AdapterView.OnItemLongClickListener {
	/**
	 * Raw list that is cast to SyncInfo wherever it is read. updateViewState treats null as a
	 * failed load and an empty list as an empty folder.
	 */
	ArrayList folderItems;
	/**
	 * Set to this in onCreate and null before that, so showProgress and openImageDetail must not
	 * run earlier.
	 */
	Context hostContext;
	String path;
	String emptyText;
	FolderListAdapter listAdapter;
	private RelativeLayout listContainer;
	private FrameLayout emptyContainer;
	private int selectedPosition;
	private final int viewMode = 1;
	Animation refreshAnimation;
	ImageButton refreshButton;
	private LinearLayout titleReturnButton;
	private ImageButton editButton;
	private TextView titleText;
	GetRootFolderThread loadThread;
	private Button positiveButton;
	private SetScanFolderThread saveThread;
	private String parentName;
	/**
	 * buildFolderLists only appends to these buffers, so each must be non-null and empty before a
	 * call; a second call on the same buffers adds a second bracketed list.
	 */
	StringBuffer flaggedNames;
	StringBuffer unflaggedNames;
	boolean busy;
	Dialog progressDialog;
	/**
	 * Created in the constructor and bound to this activity; sendMessage posts every result
	 * through it.
	 */
	Handler handler;

	public SetFolderActivity() {
		hostContext = null;
		emptyText = "";
		path = "";
		parentName = "";
		progressDialog = null;
		busy = false;
		listAdapter = null;
		selectedPosition = 0;
		handler = new SetFolderHandler(this);
	}

	/**
	 * The dialog is shown before the thread starts, so it is already up when a result can arrive.
	 * Each call builds a new thread and replaces loadThread; it is called from onCreate and from
	 * the refresh button.
	 */
	private void startLoading() {
		showProgress();
		loadThread = new GetRootFolderThread(this);
		loadThread.start();

	}

	/**
	 * Both arguments are string resource ids. A j of 0 leaves the sub text as it was.
	 */
	private void setEmptyMessage(int i, int j) {
		TextView textview = (TextView) findViewById(R.id.main_text);
		textview.setText(i);
		if (j != 0) {
			((TextView) findViewById(R.id.sub_text)).setText(j);
		}
	}

	/**
	 * The message is obtained from the activity's handler so that it is delivered on that
	 * handler's thread. A null obj leaves message.obj unset.
	 */
	static void sendMessage(SetFolderActivity activity, int what, Object obj) {
		Message message = activity.handler.obtainMessage(what);
		if (obj != null) {
			message.obj = obj;
		}
		activity.handler.sendMessage(message);
	}

	/**
	 * The thread argument is not compared, so loadThread is cleared whatever thread is passed.
	 */
	static void clearLoadThread(SetFolderActivity activity, GetRootFolderThread thread) {
		activity.loadThread = null;
	}

	/**
	 * Finds the tapped entry among the image-only beans by matching each bean name, which holds
	 * getSavePath, against path. With no match the loop ends at the list size, for example 3 for
	 * three images, and that index is sent as list_position. The list goes through ObjectRegistry
	 * under the same key that is sent as deliver_id. Nothing opens when the folder holds no
	 * images.
	 */
	private void openImageDetail(String path) {
		ArrayList imagelist = buildThumbBeans();
		if (imagelist != null && imagelist.size() != 0) {
			int index = 0;
			int totalSize = imagelist.size();
			for (; index < totalSize; index++) {
				if (((GalleryThumbBean) imagelist.get(index)).getName().equals(
						path))
					break;
			}

			int position = index;
			Intent intent = new Intent();
			intent.setClass(hostContext, ImageDetailActivity.class);
			intent.putExtra("list_position", position);
			intent.putExtra("display_status", 1);
			intent.putExtra("deliver_id", "file_list_to_image");
			ObjectRegistry.put("file_list_to_image", imagelist);
			startActivity(intent);
		}
	}

	/**
	 * The dialog is reused while the field holds it; dismissProgress nulls the field, so the next
	 * call builds a fresh dialog. Cancelling goes to SetFolderCancelListener, and the show is
	 * skipped once the activity is finishing.
	 */
	private void showProgress() {
		if (progressDialog == null) {
			progressDialog = new Dialog(hostContext,
					R.style.Translucent_NoTitle);
			progressDialog.setContentView(R.layout.progress_dialog);
			progressDialog.setOnCancelListener(new SetFolderCancelListener(this));
		}
		if (!isFinishing()) {
			progressDialog.show();
		}
	}

	/**
	 * null folderItems gives FILE_LIST_FAIL, an empty list gives FILE_LIST_EMPTY, and anything
	 * else gives NORMAL. NORMAL shows the list and hides the empty container; both other states
	 * show the same no-files text in the empty container.
	 */
	final void updateViewState() {
		LoadState state = LoadState.NORMAL;
		if (folderItems == null)
			state = LoadState.FILE_LIST_FAIL;
		else if (folderItems.size() == 0)
			state = LoadState.FILE_LIST_EMPTY;
		else
			state = LoadState.NORMAL;
		if (state == LoadState.NORMAL) {
			listContainer.setVisibility(View.VISIBLE);
			emptyContainer.setVisibility(View.GONE);
		} else {
			switch (state) {
			case FILE_LIST_FAIL: {
				setEmptyMessage(R.string.no_files,
						R.string.no_files_sub_text);
				break;
			}
			case FILE_LIST_EMPTY: {

				setEmptyMessage(R.string.no_files,
						R.string.no_files_sub_text);
				break;
			}
			case NO_BOX: {
				setEmptyMessage(R.string.no_bound_box,
						R.string.no_bound_box_sub_text);
			}

				break;
			default:
				break;
			}

			listContainer.setVisibility(View.GONE);
			emptyContainer.setVisibility(View.VISIBLE);

		}
	}

	/**
	 * Keeps only the entries whose file hash NetworkUtils.isImage accepts and copies their getters
	 * into GalleryThumbBean setters, pairing them as written below. A thumbnail URL that throws is
	 * stored as null, so one bad entry does not stop the rest. folderItems must be non-null here.
	 */
	private ArrayList buildThumbBeans() {
		ArrayList beans = new ArrayList();

		for (SyncInfo file : (ArrayList<SyncInfo>) folderItems) {
			if (!NetworkUtils.isImage(file.getFileHash()))
				continue;
			GalleryThumbBean fileBean = new GalleryThumbBean();
			fileBean.setName(file.getSavePath());
			fileBean.setDateAdded(file.getTotalSize());
			fileBean.setLocalPath(file.getDownloadUrl());
			fileBean.setFileSize(file.getBytesDownloaded());
			String url;
			try {
				url = HttpRequest.getThumbUrl(file.getSavePath(), false);
			} catch (Exception e) {
				e.printStackTrace();
				url = null;
			}
			fileBean.setThumbnailPath(url);
			beans.add(fileBean);
		}

		return beans;
	}

	/**
	 * A new adapter is built over the current folderItems on every call instead of refreshing the
	 * old one. The list and empty views are then switched to match the data.
	 */
	static void showFolderList(SetFolderActivity activity) {
		activity.listAdapter = new FolderListAdapter(activity, activity.folderItems);
		activity.setListAdapter(activity.listAdapter);
		activity.listAdapter.notifyDataSetChanged();
		activity.updateViewState();
	}

	/**
	 * Nulls the field after dismissing, so the next showProgress builds a new dialog.
	 */
	static void dismissProgress(SetFolderActivity activity) {
		if (activity.progressDialog != null) {
			activity.progressDialog.dismiss();
			activity.progressDialog = null;
		}
	}

	// Fills both buffers with a bracketed, comma separated list of quoted
	// folder paths: flagged folders ("1") go to flaggedNames, the rest to unflaggedNames.
	static void buildFolderLists(SetFolderActivity activity) {
		activity.flaggedNames.append("[");
		activity.unflaggedNames.append("[");
		for (int i = 0; i < activity.folderItems.size(); i++) {
			SyncInfo item = (SyncInfo) activity.folderItems.get(i);
			// Only entries whose getFileName equals "folder" exactly are listed; all other entries
			// are skipped.
			if ("folder".equals(item.getFileName())) {
				// The last item is written without a trailing comma; every earlier folder gets a
				// comma after its quoted path.
				if (i == activity.folderItems.size() - 1) {
					if ("1".equals(item.getStatus())) {
						activity.flaggedNames.append("\"" + item.getSavePath() + "\"");
						break;
					}
					activity.unflaggedNames.append("\"" + item.getSavePath() + "\"");
					break;
				}
				if ("1".equals(item.getStatus())) {
					activity.flaggedNames.append("\"" + item.getSavePath() + "\",");
				} else {
					activity.unflaggedNames.append("\"" + item.getSavePath() + "\",");
				}
			}
		}
		// Strips a comma that is left when the last item is not a folder or went into the other
		// buffer. Example: folder A with status "1" followed by folder B with status "0" gives
		// ["A", in the flagged buffer, which becomes ["A"]; the unflagged buffer is ["B"]. A
		// buffer with no entries ends as [].
		if (",".equalsIgnoreCase(activity.flaggedNames.substring(activity.flaggedNames.length() - 1))) {
			activity.flaggedNames.deleteCharAt(activity.flaggedNames.length() - 1);
		}
		if (",".equalsIgnoreCase(activity.unflaggedNames.substring(activity.unflaggedNames.length() - 1))) {
			activity.unflaggedNames.deleteCharAt(activity.unflaggedNames.length() - 1);
		}
		activity.flaggedNames.append("]");
		activity.unflaggedNames.append("]");
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.title_return_view:
			finish();
			break;
		// Progress is shown first so it covers the whole save thread.
		case R.id.set_folder_positive_btn:
			showProgress();
			saveThread = new SetScanFolderThread(this);
			saveThread.start();
			break;
		case R.id.title_refresh:
			refreshAnimation = AnimationUtils.loadAnimation(this,
					R.anim.refresh_rotate_action);
			LinearInterpolator lin = new LinearInterpolator();
			refreshAnimation.setInterpolator(lin);
			// The refresh button is made unclickable while it spins, then the list reloads through
			// startLoading.
			refreshButton.setClickable(false);
			refreshButton.startAnimation(refreshAnimation);
			startLoading();
			break;
		}

	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		MyApplication.getInstance().registerActivity(this);
		hostContext = this;
		if (getResources().getBoolean(R.bool.only_protrait)) {
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		}
		path = getIntent().getStringExtra("path");
		parentName = getIntent().getStringExtra("parentName");
		// The window feature is requested before setContentView, as Android requires, and the
		// title bar layout is applied after it.
		requestWindowFeature(7);
		setContentView(R.layout.set_folder_list);
		getWindow().setFeatureInt(7, R.layout.files_title_bar);
		getListView().setOnItemLongClickListener(this);
		titleText = (TextView) findViewById(R.id.title_name);
		titleText.setText(R.string.setting_title_display_image);
		if (parentName != null) {
			titleText.setText(parentName.substring(parentName
					.lastIndexOf("/") + 1));
		}

		emptyContainer = (FrameLayout) findViewById(R.id.filelist_empty_container);
		listContainer = (RelativeLayout) findViewById(R.id.set_folder_list_relative_layout);
		titleReturnButton = (LinearLayout) findViewById(R.id.title_return_view);
		titleReturnButton.setOnClickListener(this);
		refreshButton = (ImageButton) findViewById(R.id.title_refresh);
		refreshButton.setOnClickListener(this);
		editButton = (ImageButton) findViewById(R.id.title_edit);
		editButton.setVisibility(View.GONE);
		positiveButton = (Button) findViewById(R.id.set_folder_positive_btn);
		positiveButton.setOnClickListener(this);
		// Loading starts only after every view is bound, because showing the result touches
		// listContainer and emptyContainer.
		startLoading();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		MyApplication.getInstance().unregisterActivity(this);
	}

	@Override
	public boolean onItemLongClick(AdapterView parent, View view, int position,
			long id) {
		// Returns false, so long presses are not consumed here.
		return false;
	}

	@Override
	protected void onListItemClick(ListView listview, View view, int position,
			long id) {
		super.onListItemClick(listview, view, position, id);
		// Row taps are ignored while no network is available.
		if (!NetworkUtils.isNetworkAvailable(hostContext)) {
			return;
		}
		selectedPosition = position;
		if (selectedPosition >= 0 && selectedPosition < folderItems.size()) {
			int usage = ((SyncInfo) folderItems.get(selectedPosition))
					.getFileName().compareToIgnoreCase("folder");
			// A case-insensitive "folder" name opens this same activity one level deeper.
			// parentName is extended with "/" and the entry's getDownloadUrl, so "photos" and
			// "trip" give "photos/trip", and path is set to the entry's getSavePath.
			if (usage == 0) {
				String absPath = (new StringBuilder(String
						.valueOf(parentName))).append("/")
						.append(((SyncInfo) folderItems
								.get(selectedPosition)).getDownloadUrl())
						.toString();
				Intent intent = new Intent();
				intent.putExtra("parentName", absPath);
				intent.putExtra("path",
						((SyncInfo) folderItems.get(selectedPosition))
								.getSavePath());
				intent.setComponent(new ComponentName(
						"com.pelrelin.app",
						"com.pelrelin.app.SetFolderActivity"));
				startActivity(intent);
			} else {
				openImageDetail(((SyncInfo) folderItems
						.get(selectedPosition)).getSavePath());
			}
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);

	}
}
