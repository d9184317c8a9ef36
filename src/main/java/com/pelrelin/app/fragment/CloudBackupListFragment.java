/*
 * Lists cloud backup records, or the files inside one backed-up folder, and lets the user open,
 * download, select, re-back-up and delete them. Intent extras read in onCreate choose between the
 * top-level list and a sub-folder view, and onCreateView wires the buttons and starts the first
 * load. Each load, backup or delete runs a task object on a new Thread. The task is kept in a
 * field and reused until a matching clear method sets it to null, and results come back through
 * postMessage to the handler field. Edit mode turns row taps into checkbox toggles, tracks checked
 * entries in selectedItems and shows a bottom bar. Visibility and resume changes send codes 72 and
 * 73 to the application's secondary handler.
 */
package com.pelrelin.app.fragment;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.pelrelin.app.CloudBackupConstants;
import com.pelrelin.app.CloudBackupManage;
import com.pelrelin.app.CloudFile;
import com.pelrelin.app.FlagChangeListener;
import com.pelrelin.app.ImageDetailActivity;
import com.pelrelin.app.MainTabHost;
import com.pelrelin.app.MyApplication;
import com.pelrelin.app.ObjectRegistry;
import com.pelrelin.app.R;
import com.pelrelin.app.adapter.CloudFileAdapter;
import com.pelrelin.app.adapter.CloudFileViewHolder;
import com.pelrelin.app.base.GalleryThumbBean;
import com.pelrelin.app.cache.Cache;
import com.pelrelin.app.connection.HttpRequest;
import com.pelrelin.app.dialog.ConfirmDialog;
import com.pelrelin.app.dialog.DialogClickListener;
import com.pelrelin.app.util.NetworkUtils;
import com.pelrelin.app.view.PullToRefreshView;
import share.system.Logger;

import java.util.ArrayList;
import java.util.Iterator;

public class CloudBackupListFragment extends Fragment implements
		android.view.View.OnClickListener, AdapterView.OnItemClickListener {

	/**
	 * Built lazily by showProgressDialog and reused for every later load, backup and delete.
	 */
	Dialog progressDialog = null;

	/**
	 * Rows shown by the list; this list object is passed to the adapter when the adapter is
	 * created.
	 */
	ArrayList<CloudFile> items = new ArrayList<CloudFile>();
	/**
	 * Checked entries in edit mode. exitEditMode sets it to null, and enterEditMode gives it a new
	 * list only when an adapter exists.
	 */
	ArrayList<CloudFile> selectedItems = new ArrayList<>();
	Button selectAllButton, cancelSelectAllButton, backupAgainAllButton,
			deleteAllButton;
	LinearLayout emptyLayout, bottomBar;
	Context parentContext;
	/**
	 * At most one task object per kind is held. The start methods create one only while its field
	 * is null and run it on a new Thread stored in workThread, which all kinds share.
	 */
	GetBackupListTask listLoader;
	SubCloudBackupListThread shareLoader;
	BackupFileTask backupLoader;
	DeleteBackupRecordTask deleteLoader;
	Thread workThread;

	PullToRefreshView refreshView;

	String requestId;
	String relevantPath;
	boolean editMode = false;
	CloudFileAdapter backupAdapter;
	ListView backupListView;
	/**
	 * From the isSubCloud extra; true shows one backed-up folder's contents, loaded by
	 * relevantPath and requestId, and leaves pull-to-refresh listeners unset.
	 */
	boolean isSubCloud = false;
	private boolean viewCreated = false;
	private boolean userVisible = false;

	/**
	 * Number of selected items with status above 1; any such item disables the backup-again
	 * button.
	 */
	int selectedCount;
	TextView emptyTextView;
	private String cloudPath;
	private String parentName;
	private String absolutePath;
	private Cache cache;

	/**
	 * Used for the first load, with the progress dialog; refreshData makes the same choice without
	 * it.
	 */
	final void reloadData() {
		if (isSubCloud) {
			startShareLoad(relevantPath, requestId, true);
		} else {
			startListLoad(true);
		}
	}

	@Override
	public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		Logger.log(CloudBackupListFragment.class, "onCreateView");
		View view = LayoutInflater.from(getActivity()).inflate(
				R.layout.cloud_backup_manage_list_layout, null);

		emptyLayout = (LinearLayout) view
				.findViewById(R.id.cloud_no_resources);
		TextView subTextView = (TextView) view
				.findViewById(R.id.sub_text);
		// Only the main empty-state text is used; the secondary line stays hidden.
		subTextView.setVisibility(View.GONE);

		emptyTextView = (TextView) view.findViewById(R.id.main_text);
		emptyTextView.setText(getString(R.string.cloud_file_empty));
		emptyTextView.setVisibility(View.VISIBLE);

		refreshView = (PullToRefreshView) view.findViewById(
				R.id.main_pull_refresh_view);
		// Only the top-level list gets header and footer refresh listeners.
		if (!isSubCloud) {
			refreshView.setOnHeaderRefreshListener(new RefreshActionListener(this));
			refreshView.setOnFooterRefreshListener(new AccessActionListener(this));
		}

		backupListView = (ListView) view.findViewById(R.id.cloud_backup_list);
		backupListView.setOnItemClickListener(this);

		bottomBar = (LinearLayout) view.findViewById(R.id.buttom_bar);
		backupAgainAllButton = (Button) view
				.findViewById(R.id.backup_again_all_view);
		backupAgainAllButton.setOnClickListener(new BackupClickListener(this));

		deleteAllButton = (Button) view.findViewById(R.id.delete_all_view);
		deleteAllButton.setOnClickListener(new DeleteClickListener(this));

		selectAllButton = (Button) view.findViewById(R.id.select_all_view);
		selectAllButton.setOnClickListener(new ManageClickListener(this));

		cancelSelectAllButton = (Button) view.findViewById(R.id.cancel_select_all_view);
		cancelSelectAllButton.setOnClickListener(new BackupButtonClickListener(this));

		reloadData();
		// Set only once the views exist, so setUserVisibleHint never reaches exitEditMode while
		// refreshView and bottomBar are still null.
		viewCreated = true;
		return view;
	}

	@Override
	public final void onCreate(Bundle savedInstanceState) {
		Logger.log(CloudBackupListFragment.class, "onCreate");
		MyApplication.getInstance().registerActivity(
				CloudBackupListFragment.this.getActivity());
		// The hosting activity's parent serves as the context for dialogs, network checks, the
		// adapter and downloads.
		parentContext = getActivity().getParent();
		isSubCloud = getActivity().getIntent().getBooleanExtra("isSubCloud",
				false);
		cloudPath = getActivity().getIntent().getStringExtra("cloudPath");
		requestId = getActivity().getIntent().getStringExtra("request_id");
		parentName = getActivity().getIntent().getStringExtra("parent_name");
		relevantPath = getActivity().getIntent().getStringExtra("relevant_path");
		absolutePath = getActivity().getIntent().getStringExtra("absolute_path");
		// With no relevant path but an absolute one, the relevant path is derived from cloudPath,
		// which must be non-null here. For example, cloudPath /a/b/c with absolutePath /a/b gives
		// /c. If cloudPath does not start with absolutePath, every occurrence of it is removed
		// instead.
		if (relevantPath == null && absolutePath != null) {
			relevantPath = cloudPath.startsWith(absolutePath)
					? cloudPath.substring(absolutePath.length())
					: cloudPath.replace(absolutePath, "");
		}
		Logger.log(CloudBackupListFragment.class, "mRelevantPath:" + relevantPath);
		super.onCreate(savedInstanceState);
	}

	@Override
	public final void setUserVisibleHint(boolean isVisibleToUser) {
		// Becoming visible after the view exists redraws the rows and, when items exist, leaves
		// edit mode and sends 72. Becoming hidden always sends 73.
		if (viewCreated && isVisibleToUser) {
			if (backupAdapter != null) {
                this.backupAdapter.notifyDataSetChanged();
            }
			if (items != null && items.size() > 0) {
				exitEditMode();
				MyApplication.getInstance().getSecondaryHandler()
						.sendEmptyMessage(72);
			}
		} else if (!isVisibleToUser) {
			MyApplication.getInstance().getSecondaryHandler()
					.sendEmptyMessage(73);
		}
		// Stored so onResume sends 72 only when this page is the visible one with items.
		userVisible = isVisibleToUser;
		super.setUserVisibleHint(isVisibleToUser);
	}

	@Override
	public final void onResume() {
		if (backupAdapter != null) {
            backupAdapter.notifyDataSetChanged();
        }
		// The tab host's edit listener is installed only while resumed and removed again in
		// onPause.
		MainTabHost.setEditListener(flagChangeListener);
		if (items != null && items.size() > 0 && userVisible) {
			exitEditMode();
			MyApplication.getInstance().getSecondaryHandler()
					.sendEmptyMessage(72);
		} else {
			MyApplication.getInstance().getSecondaryHandler()
					.sendEmptyMessage(73);
		}
		super.onResume();
	}

	@Override
	public final void onPause() {
		Logger.log(CloudBackupListFragment.class, "onPause");
		MainTabHost.setEditListener(null);
		super.onPause();
	}

	final void exitEditMode() {
		editMode = false;
		refreshView.setEditMode(editMode);
		// Sends 72, then also 73 when the list is empty, so 73 arrives after 72.
		MyApplication.getInstance().getSecondaryHandler()
				.sendEmptyMessage(72);
		if (items == null || items.size() == 0) {
			MyApplication.getInstance().getSecondaryHandler()
					.sendEmptyMessage(73);
		} 
		bottomBar.setVisibility(View.GONE);
		if (items != null) {
			// Clears every row's check mark so rows drawn next show no selection.
			for (CloudFile item : items) {
				if (item.checked) {
                    item.checked = false;
                }
			}
		}
		// The selection stays null until enterEditMode allocates a new list.
		selectedItems = null;
		selectedCount = 0;

		if (backupAdapter != null) {
            backupAdapter.setSelectionMode(false);
            backupAdapter.setCheckListener(null);
            backupAdapter.notifyDataSetChanged();
        }
        
		// Nothing is selected after leaving edit mode, so both footer buttons go grey.
		updateFooterButtons();
	}

    @Override
    public void onClick(View v) {

    }

	final void updateFooterButtons() {
		// Only icons and text colours change to grey; the buttons' enabled state is left as it is.
		Drawable grayBackupImage = getResources().getDrawable(
				R.drawable.edit_copy_gray);
		Drawable grayDeleteImage = getResources().getDrawable(
				R.drawable.edit_delet_gray);

		backupAgainAllButton.setCompoundDrawablesWithIntrinsicBounds(null,
				grayBackupImage, null, null);
		backupAgainAllButton.setTextColor(getResources().getColor(
				R.color.footer_button_gray));

		deleteAllButton.setCompoundDrawablesWithIntrinsicBounds(null,
				grayDeleteImage, null, null);
		deleteAllButton.setTextColor(getResources().getColor(
				R.color.footer_button_gray));
	}

	/**
	 * Only image items are included, in list order. Bean fields carry other data than their names
	 * say: name holds the box path, localPath the file name, thumbnailPath the cloud path, position sourceType
	 * and mimeType holds the thumbnail URL. If the URL lookup throws, the bean is still added with
	 * a null URL.
	 */
	private ArrayList<GalleryThumbBean> buildThumbBeans() {
		ArrayList<GalleryThumbBean> backupBeans = new ArrayList<GalleryThumbBean>();
		for (CloudFile item : items) {
			if (NetworkUtils.isImage(item.extension)) {
				GalleryThumbBean bean = new GalleryThumbBean();
				bean.setName(item.localPath);
				bean.setDateAdded(item.createTime);
				bean.setLocalPath(item.name);
				bean.setFileSize(item.size);
				bean.setThumbnailPath(item.remotePath);
				bean.setPosition(item.sourceType);

				String thumbUrl = null;
				try {
					// The URL is looked up by box path, the same value stored as the bean name,
					// which openImageDetail matches against.
					thumbUrl = HttpRequest.getThumbUrl(item.localPath, false);
				} catch (Exception e) {
					e.printStackTrace();
				}
				bean.setMimeType(thumbUrl);

				backupBeans.add(bean);
			}
		}

		return backupBeans;
	}

	final void showProgressDialog() {
		// One translucent dialog is built on parentContext with its cancel listener registered
		// once; later calls only show it again.
		if (progressDialog == null) {
			progressDialog = new Dialog(parentContext,
					R.style.Translucent_NoTitle);
			progressDialog.setContentView(R.layout.progress_dialog);
			progressDialog.setOnCancelListener(new BackupCancelListener(this));
		}
		progressDialog.show();
	}

	final void updateCopyButton() {
		Drawable grayBackupImage = getResources().getDrawable(
				R.drawable.edit_copy_gray);
		// Any selected item with status above 1 greys out and disables backup-again. Otherwise the
		// button is re-enabled only when something is selected, and left unchanged when nothing
		// is.
		if (selectedCount > 0) {
			backupAgainAllButton.setCompoundDrawablesWithIntrinsicBounds(null,
					grayBackupImage, null, null);
			backupAgainAllButton.setTextColor(getResources().getColor(
					R.color.footer_button_gray));
			backupAgainAllButton.setEnabled(false);
		} else if (selectedItems.size() > 0) {
			backupAgainAllButton.setEnabled(true);
		}
	}

	/**
	 * Does nothing without a network. type goes into the task; a task still held is reused, and
	 * each call starts a fresh Thread on it.
	 */
	static void startBackup(CloudBackupListFragment fragment, int type) {
		if (NetworkUtils.isNetworkAvailable(fragment.parentContext)) {
			fragment.getString(R.string.cloud_backup_loading);
			fragment.showProgressDialog();
			if (fragment.backupLoader == null) {
				fragment.backupLoader = new BackupFileTask(fragment, type);
			}
			fragment.workThread = new Thread(fragment.backupLoader);
			fragment.workThread.start();
		}
	}

	/**
	 * Worker tasks send their results through here to handler; a null obj leaves the message's obj
	 * null, as obtainMessage made it.
	 */
	void postMessage(int what, Object obj) {
		Message message = handler.obtainMessage(what);
		if (obj != null) {
			message.obj = obj;
		}
		handler.sendMessage(message);
	}

	/**
	 * The task argument is not consulted; the field is cleared whichever task calls.
	 */
	static void clearBackupLoader(CloudBackupListFragment fragment, BackupFileTask task) {
		fragment.backupLoader = null;
	}

	static void clearDeleteLoader(CloudBackupListFragment fragment, DeleteBackupRecordTask task) {
		fragment.deleteLoader = null;
	}

	static void clearWorkThread(CloudBackupListFragment fragment, Thread thread) {
		fragment.workThread = null;
	}

	/**
	 * Shows the loaded items, or the empty layout when there are none.
	 * A new adapter is created when none exists yet or when recreate is set.
	 */
	static void updateListView(CloudBackupListFragment fragment, boolean recreate) {
		if (fragment.items != null && fragment.items.size() > 0) {
			// With an existing adapter and no recreate, the rows are only redrawn. emptyLayout and
			// refreshView visibility change only when a new adapter is built.
			if (fragment.backupAdapter != null && !recreate) {
				fragment.backupAdapter.notifyDataSetChanged();
			} else {
				fragment.backupAdapter = new CloudFileAdapter(fragment.getActivity().getParent(),
						fragment.items, fragment.backupListView, fragment.isSubCloud);
				fragment.backupListView.setAdapter(fragment.backupAdapter);
				fragment.backupAdapter.notifyDataSetChanged();
				if (!fragment.isSubCloud) {
					// Only the top-level list gets the per-row operations listener.
					fragment.backupAdapter.setMoreListener(new BackupRecordOperateListener(fragment));
				}
				fragment.emptyLayout.setVisibility(View.GONE);
				fragment.refreshView.setVisibility(View.VISIBLE);
			}
		} else {
			if (fragment.backupAdapter != null) {
				fragment.backupAdapter.notifyDataSetChanged();
			}
			fragment.emptyLayout.setVisibility(View.VISIBLE);
			// The top level and a sub-folder use different empty-state texts.
			if (!fragment.isSubCloud) {
				fragment.emptyTextView.setText(fragment.getString(R.string.cloud_file_empty));
			} else {
				fragment.emptyTextView.setText(fragment.getString(R.string.no_files));
			}
			fragment.refreshView.setVisibility(View.GONE);
		}
	}

	private void openImageDetail(String name) {
		ArrayList<GalleryThumbBean> thumbBeans = buildThumbBeans();
		if (thumbBeans == null || thumbBeans.size() == 0) {
			return;
		}

		// Finds the image whose bean name equals the box path; with no match, curPosition ends
		// equal to the number of images.
		int curPosition = 0;
		int len = thumbBeans.size();
		for (; curPosition < len; curPosition++) {
			if (thumbBeans.get(curPosition).getName().equals(name)) {
				break;
			}
		}
		Intent intent = new Intent();
		intent.setClass(parentContext, ImageDetailActivity.class);
		intent.putExtra("list_position", curPosition);
		intent.putExtra(CloudBackupConstants.CLOUD_IMAGE_KEY,
				CloudBackupConstants.CLOUD_TYPE);
		intent.putExtra("deliver_id", "file_list_to_image");
		// The bean list goes through ObjectRegistry under the same key sent as deliver_id, not
		// inside the intent.
		ObjectRegistry.put("file_list_to_image", thumbBeans);
		startActivity(intent);
	}

	/**
	 * Starts a cached download of a cloud file.
	 */
	private void downloadFile(String path, String ext, long date, long size, int flag) {
		// Replaces any earlier cache object; its results are delivered to handler.
		cache = new Cache(parentContext, path, ext, size, handler, 0, date);
		cache.requestDownload(flag);
	}
	
	private void startShareLoad(String relevantPath, String requestId,
								boolean showLoading) {
		if (NetworkUtils.isNetworkAvailable(parentContext)) {
			getString(R.string.share_loading);
			// Unlike startListLoad, the dialog is shown even when showLoading is false.
			showProgressDialog();
			// The first call's path, id and showLoading are captured in the task. While
			// shareLoader stays set, later calls reuse it, so new arguments take effect only after
			// clearLoader runs.
			if (shareLoader == null) {
		        shareLoader = new SubCloudBackupListThread(this, relevantPath, requestId, showLoading);
		    }
			workThread = new Thread(shareLoader);
			workThread.start();
		}
	}

	static void startDelete(CloudBackupListFragment fragment, int type) {
		if (NetworkUtils.isNetworkAvailable(fragment.parentContext)) {
			fragment.getString(R.string.cloud_backup_record_deleting);
			fragment.showProgressDialog();
			if (fragment.deleteLoader == null) {
				fragment.deleteLoader = new DeleteBackupRecordTask(fragment, type);
			}
			fragment.workThread = new Thread(fragment.deleteLoader);
			fragment.workThread.start();
		}
	}

	/**
	 * Clears the loader of the current mode and the shared workThread, so the next load builds a
	 * new task.
	 */
	static void clearLoader(CloudBackupListFragment fragment) {
		if (fragment.isSubCloud) {
			fragment.shareLoader = null;
		} else {
			fragment.listLoader = null;
		}
		fragment.workThread = null;
	}
	
	private void startListLoad(boolean showLoading) {
		if (NetworkUtils.isNetworkAvailable(parentContext)) {
			if (showLoading) {
				getString(R.string.share_loading);
				showProgressDialog();
			}
			// showLoading is fixed in the task when it is first created, and the same rule of
			// reuse as in startShareLoad applies.
			if (listLoader == null) {
				listLoader = new GetBackupListTask(this, showLoading);
			}
			workThread = new Thread(listLoader);
			workThread.start();
		}
	}

	static void enterEditMode(CloudBackupListFragment fragment) {
		fragment.bottomBar.setVisibility(View.VISIBLE);
		fragment.editMode = true;
		fragment.refreshView.setEditMode(fragment.editMode);
		// Without an adapter the bottom bar shows, but no selection list or check listener is set.
		if (fragment.backupAdapter != null) {
			fragment.selectedItems = new ArrayList<>();
			fragment.backupAdapter.setSelectionMode(true);
			fragment.backupAdapter.setCheckListener(new ItemSelectionChangedListener(fragment));
		}
	}

	/**
	 * Builds a quoted list of the selected paths, like ['a','b'].
	 */
	static String buildSelectedNames(CloudBackupListFragment fragment) {
		StringBuffer buffer = new StringBuffer();
		buffer.append("[");
		for (int i = 0; i < fragment.selectedItems.size(); i++) {
			// The last element gets no trailing comma; an empty selection yields [].
			if (i == fragment.selectedItems.size() - 1) {
				buffer.append("'" + fragment.selectedItems.get(i).localPath + "'");
			} else {
				buffer.append("'" + fragment.selectedItems.get(i).localPath + "',");
			}
		}
		return buffer.append("]").toString();
	}

	/**
	 * Builds a quoted list of the selected request ids, like ['a','b'].
	 */
	static String buildSelectedRequestIds(CloudBackupListFragment fragment) {
		StringBuffer buffer = new StringBuffer();
		buffer.append("[");
		for (int i = 0; i < fragment.selectedItems.size(); i++) {
			if (i == fragment.selectedItems.size() - 1) {
				buffer.append("'" + fragment.selectedItems.get(i).requestId + "'");
			} else {
				buffer.append("'" + fragment.selectedItems.get(i).requestId + "',");
			}
		}
		return buffer.append("]").toString();
	}

	static void refreshData(CloudBackupListFragment fragment) {
		if (fragment.isSubCloud) {
			fragment.startShareLoad(fragment.relevantPath, fragment.requestId, false);
		} else {
			fragment.startListLoad(false);
		}
	}

	static void showDeleteAllConfirm(CloudBackupListFragment fragment) {
		// Cancel only closes the dialog; OK runs DeleteAllClickListener.
		AlertDialog.Builder builder = new AlertDialog.Builder(fragment.getActivity().getParent());
		builder.setTitle(R.string.gallery_delete_comfire_title)
				.setMessage(fragment.getString(R.string.confire_delete_all_msg))
				.setNegativeButton(android.R.string.cancel, null)
				.setPositiveButton(android.R.string.ok, new DeleteAllClickListener(fragment));
		builder.show();
	}

	static void selectAll(CloudBackupListFragment fragment) {
		fragment.selectAllButton.setVisibility(View.GONE);
		fragment.cancelSelectAllButton.setVisibility(View.VISIBLE);
		// Copies every item into the selection and counts those with status above 1. For example,
		// statuses 0, 2 and 3 give selectedCount 2, and updateCopyButton then disables
		// backup-again.
		if (fragment.selectedItems != null && fragment.items != null) {
			fragment.selectedItems.clear();
			fragment.selectedItems.addAll(fragment.items);
			for (CloudFile item : fragment.items) {
				item.checked = true;
				// such items disable the backup-again button
				if (item.status > 1) {
					fragment.selectedCount++;
				}
			}
		}
		fragment.updateCopyButton();
		if (fragment.backupAdapter != null) {
			fragment.backupAdapter.notifyDataSetChanged();
		}
	}

	static void cancelSelectAll(CloudBackupListFragment fragment) {
		fragment.selectAllButton.setVisibility(View.VISIBLE);
		fragment.cancelSelectAllButton.setVisibility(View.GONE);
		if (fragment.selectedItems != null) {
			fragment.selectedItems.clear();
		}
		// The count resets to zero and the list is emptied, so updateCopyButton would no longer
		// disable backup-again.
		fragment.selectedCount = 0;
		if (fragment.items != null) {
			Iterator<CloudFile> iterator = fragment.items.iterator();
			while (iterator.hasNext()) {
				iterator.next().checked = false;
			}
		}
		if (fragment.backupAdapter != null) {
			fragment.backupAdapter.notifyDataSetChanged();
		}
	}

	@Override
	public void onItemClick(AdapterView parent, View view, int position,
			long index) {
		// In edit mode a tap only flips the row's checkbox; the row's view tag must be a
		// CloudFileViewHolder.
		if (editMode) {
			CloudFileViewHolder childHolder = (CloudFileViewHolder) view
					.getTag();
			if (childHolder.checkBox.isChecked()) {
				childHolder.checkBox.setChecked(false);

			} else {
				childHolder.checkBox.setChecked(true);
			}
		} else if (position >= 0 && position < items.size()) {
			Logger.log(CloudBackupListFragment.class, "position:" + position);
			// fileType "folder", in any case, opens another CloudBackupManage screen in sub-folder
			// mode.
			if (items.get(position).fileType.equalsIgnoreCase("folder")) {
				Intent intent = new Intent();
				intent.setClass(getActivity(), CloudBackupManage.class);
				intent.putExtra("isSubCloud", true);
				intent.putExtra("cloudPath", items.get(position).remotePath);
				intent.putExtra("parent_name", items.get(position).name);
				// From the top level, the folder becomes the root: relevant path "/" and its cloud
				// path as the absolute path. Deeper levels pass the original absolute path and no
				// relevant path, so the child derives it in onCreate.
				if (!isSubCloud) {
					intent.putExtra("relevant_path", "/");
					intent.putExtra("absolute_path", items.get(position).remotePath);
				} else {
					intent.putExtra("absolute_path", absolutePath);
				}

				String requestId = items.get(position).requestId;
				// A folder without its own request id inherits this screen's.
				if (TextUtils.isEmpty(requestId)) {
					requestId = this.requestId;
				}
				intent.putExtra("request_id", requestId);
				this.startActivity(intent);
			} else {
				CloudFile file = items.get(position);
				// Images open in the gallery view; every other file is downloaded through the
				// cache.
				if (NetworkUtils.isImage(file.extension)) {
					openImageDetail(file.localPath);
				} else {
					// Source type 10 is fetched by cloud path; every other type is fetched by
					// box path.
					if (10 == file.sourceType) {
						downloadFile(file.remotePath, file.extension,
								file.createTime, file.size, file.sourceType);
					} else {
						downloadFile(file.localPath, file.extension,
								file.createTime, file.size, file.sourceType);
					}
				}
			}
		}
	}

	ConfirmDialog restoreConfirmDialog;

	/**
	 * Receives results posted through postMessage, and is passed to each Cache.
	 */
	Handler handler = new CloudBackupMessageHandler(this);
    /**
     * Dialog callback object bound to this fragment when the fragment is constructed.
     */
    private DialogClickListener presenterCallback = new ManageAccountDialogListener(this);


	DialogInterface.OnClickListener deleteConfirmListener = new BindAccountClickListener(this);
	/**
	 * Installed on the tab host in onResume and removed in onPause.
	 */
	FlagChangeListener flagChangeListener = new BindCheckListener(this);
}
