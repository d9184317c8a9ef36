/*
 * Activity that lists files shared from the user's box, plus static helpers that other screens
 * also call for the share-text chooser, the stop-sharing confirm, the reusable progress dialog,
 * opening a finished download and merging download states. onCreate checks for an equipment and
 * either calls loadFromBox, which starts FileListLoadThread behind the progress dialog, or shows
 * the NO_BOX state. Worker threads and the listener classes report back through uiHandler and the
 * package-level static helpers, which change this activity's fields directly. The shareRunning and
 * stopDialogShown flags stop a second share thread or a second stop dialog until their reset
 * helpers clear them. requestReload sets a static flag that the next onResume consumes by
 * reloading the list.
 */
package com.pelrelin.app;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.Parcelable;
import android.view.View;
import android.view.Window;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.pelrelin.app.base.DeviceInfo;
import com.pelrelin.app.base.DownloadTask;
import com.pelrelin.app.base.GalleryThumbBean;
import com.pelrelin.app.connection.HttpRequest;
import com.pelrelin.app.adapter.ShareFileListAdapter;
import com.pelrelin.app.download.DownloadQueueManager;
import com.pelrelin.app.listener.ProgressListener;
import com.pelrelin.app.util.NetworkUtils;
import com.pelrelin.account.store.AccountHelper;
import com.pelrelin.config.EquipmentManager;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

public class Share extends BaseActivity implements
		ProgressListener {

	public static void requestReload() {
		// The flag is static, so it applies to whichever instance resumes next; onResume clears
		// it, and onCreate also clears it because onCreate loads the list itself.
		reloadOnResume = true;
	}

	private static boolean reloadOnResume = false;
	private static String shareUserName  ="";

	LinearLayout noShareLayout = null;
	ListView shareListView = null;
	ShareFileListAdapter shareAdapter = null;
	ArrayList shareFiles = null;

	String filterText = "";
	Thread loadThread = null;
	Thread refreshThread = null;
	Thread shareThread = null;
	boolean pendingFlag = false;
	boolean stopDialogShown = false;
	boolean shareRunning = false;
	boolean listLoaded = false;
	private boolean initialized = false;

	private ShareDownloadStateReceiver downloadReceiver = null;
	ProgressDialog loadingDialog;
	ProgressDialog refreshDialog = null;
	boolean boxReady;
	SharedPreferences.OnSharedPreferenceChangeListener preferenceListener;

	Context activityContext = null;
	ArrayList excludedNames = new ArrayList();
	Handler uiHandler = new ShareMessageHandler(this);

	private void showNoSharedFiles(int main, int sub) {
		TextView main_text = (TextView) findViewById(R.id.main_text);
		main_text.setText(R.string.no_shared_files);
		TextView sub_text = (TextView) findViewById(R.id.sub_text);
		sub_text.setText(R.string.no_shared_files_sub_text);
	}

	/**
	 * The text is the formatted prefix (account name, serial number, device name) followed by the
	 * formatted fetch-code suffix (dpi). Each ACTION_SEND text/plain handler except Bluetooth gets
	 * its own copy of the intent, and all of them are shown in one chooser.
	 */
	public static void shareContent(Context context, DeviceInfo cfg) {
		if (context != null && cfg != null) {
			String currentAccountName = AccountHelper.getInstance(context).getAccountName();
			String userId = currentAccountName;
			String title = String.format(
					context.getString(R.string.share_content_to_others_prefix),
					userId, cfg.getSerialNumber(), cfg.getDeviceName());
			String suffix = String
					.format(context
							.getString(R.string.share_content_to_others_fetcher_code),
							cfg.getDpi());
			StringBuilder msgbuilder = new StringBuilder(title);
			msgbuilder.append(suffix);
			String msg = msgbuilder.toString();
			final Intent shareIntent = new Intent(android.content.Intent.ACTION_SEND);
			shareIntent.setType("text/plain");
			// 查找符合Intent的Activity组件
			List<ResolveInfo> activities = context.getPackageManager()
					.queryIntentActivities(shareIntent, 0);
			// 没有可以为我们分享的App
			if (activities.isEmpty()) {
				// When no app handles text/plain sends, the method returns without any message to
				// the user.
				return;
			} else {
				List<Intent> targetShareIntents = new ArrayList<Intent>();
				// Each intent carries the text both as "sms_body" and as EXTRA_TEXT, but only the
				// non-Bluetooth intents get EXTRA_TEXT and are added to the list.
				for (final ResolveInfo app : activities) {
					ActivityInfo activity = app.activityInfo;

					final Intent targetShareIntent = new Intent(
							android.content.Intent.ACTION_SEND);
					targetShareIntent.setType("text/plain");
					// 完成message的初始化
					targetShareIntent.putExtra("sms_body", msg);
					// 完成主题的初始化
					targetShareIntent.putExtra(Intent.EXTRA_SUBJECT,
							context.getString(R.string.share_message_subject));

					// Bluetooth属于蓝牙组件，特殊处理，不要
					if (activity.packageName.contains("bluetooth")
							|| activity.name.contains("bluetooth")) {
						// ignore
					} else {
						// 完成正文的初始化
						targetShareIntent.putExtra(Intent.EXTRA_TEXT, msg);
						// Pinning each intent to a single package makes the chooser list each app
						// once rather than every handler again.
						targetShareIntent.setPackage(activity.packageName);
						targetShareIntents.add(targetShareIntent);
					}
				} // for end
				// Example: with three handlers, one of them Bluetooth, two intents remain; the
				// first becomes the chooser's base intent and the second goes in
				// EXTRA_INITIAL_INTENTS.
				Intent chooserIntent = targetShareIntents.isEmpty() ? null : Intent
						.createChooser(
								targetShareIntents.remove(0),
								context.getString(R.string.filelist_choose_share_type));
				
				// The chooser is null only when every handler found was a Bluetooth component.
				if(null == chooserIntent){
					// Callers run on worker threads, so the toast is shown from the main thread.
					new Handler(Looper.getMainLooper()).post(new Runnable() {
						public void run() {
							Toast.makeText(context, context.getString(R.string.share_error_no_application), Toast.LENGTH_SHORT).show();
						}
					});
				}else{
					chooserIntent.putExtra(Intent.EXTRA_INITIAL_INTENTS,
							targetShareIntents.toArray(new Parcelable[] {}));
					try {
						context.startActivity(chooserIntent);
					} catch (ActivityNotFoundException ex) {
						Toast.makeText(
								context,
								context.getString(R.string.share_error_no_application),
								Toast.LENGTH_SHORT).show();
					}
				}
			}
		}
	}

	/**
	 * The flag blocks a second dialog while one is open; resetStopDialogShown clears it.
	 */
	static void showStopShareDialog(Share share, int position) {
		if (!share.stopDialogShown) {
			share.stopDialogShown = true;
			showStopShareDialog(share.activityContext,
					new StopShareConfirmListener(share, position),
					new ShareDialogClickListener(share),
					new ShareDialogCancelListener(share));
		}
	}

	/** The stop-sharing confirm, also shown by the manage pager's share page. */
	public static void showStopShareDialog(Context context, DialogInterface.OnClickListener ok,
			DialogInterface.OnClickListener cancel, DialogInterface.OnCancelListener back) {
		AlertDialog.Builder builder = new AlertDialog.Builder(context)
				.setTitle(context.getString(R.string.alt_tiltle))
				.setMessage(context.getString(R.string.sharefileinfo_stop_share));
		builder.setPositiveButton(android.R.string.ok, ok);
		builder.setNegativeButton(android.R.string.cancel, cancel);
		// The back key runs this cancel listener instead of either button listener.
		builder.setOnCancelListener(back);
		builder.show();
	}

	static void sendProgressMessage(Share share, int what, int arg1, Object obj) {
		// always posted as message 10200, whatever code is passed
		Message message = share.uiHandler.obtainMessage(10200);
		message.arg1 = arg1;
		// When obj is null the message's obj keeps its default null.
		if (obj != null) {
			message.obj = obj;
		}
		share.uiHandler.sendMessage(message);
	}

	static void sendHandlerMessage(Share share, int what, Object obj) {
		Message message = share.uiHandler.obtainMessage(what);
		if (obj != null) {
			message.obj = obj;
		}
		share.uiHandler.sendMessage(message);
	}

	static void clearLoadingDialog(Share share, ProgressDialog dialog) {
		// Drops the reference so the next share or load can create a fresh dialog.
		share.loadingDialog = null;
	}

	static void startShareThread(Share share, ShareFileItem item) {
		// Only one share runs at a time; resetShareRunning clears the flag so the next one can
		// start.
		if (!share.shareRunning) {
			share.shareRunning = true;
			share.showProgress("");
			share.shareThread = new ShareUrlThread(share, item);
			share.shareThread.start();
		}
	}

	/**
	 * The activity passes the image list to ImageDetailActivity through ObjectRegistry under the
	 * key also sent as "deliver_id". It also registers itself as a listener, which onResume
	 * removes again.
	 */
	static void openImageDetail(Share share, String name) {
		ArrayList imageList = share.buildThumbBeans();
		if (imageList != null && imageList.size() != 0) {
			int size = imageList.size();
			int position;
			// position of the picked image, or size when it is not in the list
			for (position = 0; position < size
					&& !((GalleryThumbBean) imageList.get(position)).getName().equals(name); position++) {
			}
			Intent intent = new Intent();
			intent.setClass(share.activityContext, ImageDetailActivity.class);
			intent.putExtra("list_position", position);
			intent.putExtra("deliver_id", "share_list_to_image");
			ObjectRegistry.put("share_list_to_image", imageList);
			ObjectRegistry.addListener(share);
			share.startActivity(intent);
		}
	}

	static void clearLoadThread(Share share, Thread thread) {
		// Clearing the field marks the load as finished, so loadFromBox is free to start a new
		// thread.
		share.loadThread = null;
	}

	static void resetStopDialogShown(Share share, boolean shown) {
		// Lets showStopShareDialog open the confirm again.
		share.stopDialogShown = false;
	}

	void showStatus(ShareState state) {
		// NORMAL hides the empty-state layout. Each other state sets the same texts and shows the
		// layout, and the default branch also shows it.
		if (state == ShareState.NORMAL) {
			noShareLayout.setVisibility(View.INVISIBLE);
		} else {
			switch (state) {
			case FILE_LIST_FAIL:
				showNoSharedFiles(R.string.no_shared_files,
						R.string.no_shared_files_sub_text);
				break;
			case FILE_LIST_EMPTY:
				showNoSharedFiles(R.string.no_shared_files,
						R.string.no_shared_files_sub_text);
				break;
			case NO_BOX:
				showNoSharedFiles(R.string.no_shared_files,
						R.string.no_shared_files_sub_text);
				break;
			default:
				break;
			}
			noShareLayout.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * One progress dialog is reused across loads and shares. Back can cancel it through
	 * ShareProgressCancelListener, but a touch outside cannot.
	 */
	void showProgress(String message) {
		// The dialog is kept in refreshDialog so later loads and shares reuse it rather than
		// stacking new ones.
		refreshDialog = showProgress(activityContext, refreshDialog, message, new ShareProgressCancelListener(this));
	}

	/** Shows the given dialog again with the message, or a new one when it is null; returns it. */
	public static ProgressDialog showProgress(Context activityContext, ProgressDialog refreshDialog,
			String message, DialogInterface.OnCancelListener listener) {
		// Both branches finish with touch-outside cancelling turned off, so the flag holds for a
		// new dialog and for a reused one.
		if (refreshDialog == null) {
			refreshDialog = ProgressDialog.show(activityContext, null, message,
					true, true, listener);
		} else {
			refreshDialog.setMessage(message);
			refreshDialog.show();
		}
		refreshDialog.setCanceledOnTouchOutside(false);
		return refreshDialog;
	}

	// opens the local copy when it is already fully downloaded
	public static boolean openIfDownloaded(Context share, String name, long size) {
		// The file name is appended as given, under a fixed folder in external storage.
		String path = Environment.getExternalStorageDirectory() + "/pelreLin/download/" + name;
		File file = new File(path);
		// A local file counts as complete only when its length equals the expected size. For
		// example, 600 bytes on disk against a size of 1000 returns false so the caller can
		// download it instead.
		if (file.exists() && file.length() == size) {
			int dot = path.lastIndexOf('.');
			if (dot != -1 && dot < path.length()) {
				// The text after the last dot is passed as the file type. For ".../report.pdf"
				// that is "pdf".
				NetworkUtils.openFile(share, path, path.substring(dot + 1));
			}
			// Returns true even when the path has no dot and nothing was opened.
			return true;
		}
		return false;
	}

	final void loadFromBox() {
		// Without a network nothing happens: no dialog, no thread and no status change.
		if (NetworkUtils.isNetworkAvailable(activityContext) == true) {
			Share.this.showProgress(getString(R.string.share_loading));
			loadThread = new FileListLoadThread(this);
			loadThread.start();
		}
	}

	// copies each running download's state onto the matching shared file
	public static void updateDownloadStates(Context share, ArrayList list) {
		// Each non-folder item's name is URL-encoded as UTF-8 with '+' turned into %20 and matched
		// as a suffix of the task URLs; the first match wins. Example: "my file.txt" becomes
		// "my%20file.txt". If the task list or the item list is empty, no state is changed at all.
		ArrayList tasks = DownloadQueueManager.getInstance(share).getTaskList();
		int size = list.size();
		int taskCount = tasks.size();
		if (taskCount > 0 && size > 0) {
			for (int i = 0; i < size; i++) {
				ShareFileItem item = (ShareFileItem) list.get(i);
				// Folders (isDir 1) are skipped and keep their state.
				if (item.isDir != 1) {
					String encodedName;
					try {
						encodedName = URLEncoder.encode(item.name, "UTF-8").replace("+", "%20");
					} catch (UnsupportedEncodingException e) {
						e.printStackTrace();
						// On an encoding failure the item keeps its previous state.
						continue;
					}
					int j;
					for (j = 0; j < taskCount; j++) {
						DownloadTask task = (DownloadTask) tasks.get(j);
						if (task.url.endsWith(encodedName)) {
							item.downloadState = task.state;
							break;
						}
					}
					// j reaches taskCount only when no task matched, so the item's state is reset
					// to 0.
					if (j >= taskCount) {
						item.downloadState = 0;
					}
				}
			}
		}
	}

	private void loadExcludedNames() {
		// Every call appends the lower-cased extensions again; onCreate calls it once.
		String[] names = FileList.typeExtensions;
		if (excludedNames != null) {
			for (int i = 0; i < names.length; ++i) {
				excludedNames.add(names[i].toLowerCase());
			}
		}
	}

	/**
	 * Only items that NetworkUtils.isImage accepts become beans, in list order, so the indexes
	 * match the search in openImageDetail.
	 */
	final ArrayList buildThumbBeans() {
		ArrayList imageList = new ArrayList(0);
		for (ShareFileItem item : (ArrayList<ShareFileItem>) shareFiles) {
			if (NetworkUtils.isImage(item.ext)) {
				GalleryThumbBean bean = new GalleryThumbBean();
				bean.setName(item.name);
				bean.setDateAdded(item.modifyTime);
				bean.setLocalPath(item.location);
				bean.setFileSize(item.size);
				String thumbUrl = null;
				try {
					thumbUrl = HttpRequest.getThumbUrl(item.name, false);
				} catch (Exception e) {
					e.printStackTrace();
				}
				// The mime-type slot carries the thumbnail URL, or null when getThumbUrl threw.
				bean.setMimeType(thumbUrl);
				imageList.add(bean);
			}
		}

		return imageList;
	}

	static void resetShareRunning(Share share, boolean running) {
		// Lets startShareThread accept the next share.
		share.shareRunning = false;
	}

	static void showShareList(Share share) {
		// The adapter is built on the first load and reused after that, with its items replaced
		// and a redraw requested.
		share.listLoaded = true;
		if (share.shareFiles.size() == 0) {
			share.noShareLayout.setVisibility(View.VISIBLE);
		} else {
			share.noShareLayout.setVisibility(View.GONE);
		}
		if (share.shareAdapter == null) {
			share.shareAdapter = new ShareFileListAdapter(share, share.shareFiles,
					share.uiHandler, share.shareListView);
			share.shareListView.setAdapter(share.shareAdapter);
			share.shareListView.setOnItemClickListener(new ShareItemClickListener(share));
		} else {
			share.shareAdapter.setItems(share.shareFiles);
			share.shareAdapter.notifyDataSetChanged();
		}
	}

	static void updateStatus(Share share) {
		// A null list counts as a failed load and an empty list as an empty result; anything else
		// is NORMAL.
		ShareState state = ShareState.NORMAL;
		if (share.shareFiles == null) {
			state = ShareState.FILE_LIST_FAIL;
		} else if (share.shareFiles.size() == 0) {
			state = ShareState.FILE_LIST_EMPTY;
		}
		share.showStatus(state);
	}

	@Override
	public final void onProgress(String name, String localpath, long date,
			long size) {
		// Removes only the first item whose name, location, modify time and size all match. The
		// adapter is not notified here; onResume calls notifyDataSetChanged.
		for (int k = 0; k < shareFiles.size(); k++) {
			if (name.equals(((ShareFileItem) shareFiles.get(k)).name)
					&& localpath
							.equals(((ShareFileItem) shareFiles.get(k)).location)
					&& date == ((ShareFileItem) shareFiles.get(k)).modifyTime
					&& size == ((ShareFileItem) shareFiles.get(k)).size) {
				shareFiles.remove(k);
				break;
			}
		}
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		// The adapter's popup is closed before the configuration change is handled.
		if (shareAdapter != null) {
			shareAdapter.dismissPopup();
		}
		super.onConfigurationChanged(newConfig);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (this.getResources().getBoolean(R.bool.only_protrait)) {
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		}
		// The custom title has to be requested before setContentView, or Android refuses the
		// feature.
		requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);

		setContentView(R.layout.share);
		getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE,
				R.layout.setting_title);
		ImageButton backBtn = (ImageButton) findViewById(R.id.setting_title_back);
		backBtn.setOnClickListener(new ShareFinishClickListener(
				this));
		TextView titleName = (TextView) findViewById(R.id.setting_title_title);
		titleName.setText(getString(R.string.mainlist_share));

		activityContext = this;
		MyApplication.getInstance().registerActivity(this);

		shareListView = (ListView) findViewById(R.id.share_list);
		noShareLayout = (LinearLayout) findViewById(R.id.share_noshare_layout);
		showNoSharedFiles(R.string.no_shared_files,
				R.string.no_shared_files_sub_text);

		// The list starts empty rather than null, so updateStatus reports FILE_LIST_FAIL only when
		// a load sets it to null.
		shareFiles = new ArrayList();
		reloadOnResume = false;
		// The receiver takes download state broadcasts for as long as the activity exists;
		// onDestroy unregisters it.
		IntentFilter filter = new IntentFilter("DOWNLOAD_FILE_STATE_INFO_ACTION");
		downloadReceiver = new ShareDownloadStateReceiver(this);
		registerReceiver(downloadReceiver, filter);

		loadExcludedNames();

		// The instance is created before hasEquipment is read, and the object itself is not kept.
		new EquipmentManager(this);
		boxReady = EquipmentManager.hasEquipment();
		// The field keeps a strong reference to the listener, which SharedPreferences holds only
		// weakly, and it is unregistered in onDestroy.
		if (preferenceListener == null) {
			preferenceListener = new ShareBoxStateListener(this);
			SharedPreferences equipment = getSharedPreferences(
					"equipment_info", MODE_PRIVATE);
			equipment.registerOnSharedPreferenceChangeListener(preferenceListener);
		}
		if (boxReady == true) {
			loadFromBox();
		} else {
			showStatus(ShareState.NO_BOX);
		}
		// Stored in a static field, so it outlives this instance.
		shareUserName  = AccountHelper.getInstance(activityContext).getAccountName();
	}

	@Override
	protected void onDestroy() {
		if (preferenceListener != null) {
			SharedPreferences equipment = getSharedPreferences(
					"equipment_info", MODE_PRIVATE);
			equipment.unregisterOnSharedPreferenceChangeListener(preferenceListener);

		}
		unregisterReceiver(downloadReceiver);
		MyApplication.getInstance().unregisterActivity(this);
		super.onDestroy();
	}

	@Override
	protected void onResume() {
		super.onResume();
		com.umeng.analytics.MobclickAgent.onResume(this);
        MainTabHost.sendMessage2(56, Boolean.valueOf(true));
        MainTabHost.sendMessage2(57, Boolean.valueOf(false));

		// The application sends through uiHandler only while this screen is in front; onPause
		// clears it.
		MyApplication.getInstance().setPrimaryHandler(uiHandler);
		// Drops the listener added by openImageDetail once the image screen has returned.
		ObjectRegistry.removeListener(this);
		if (shareAdapter != null) {
			shareAdapter.notifyDataSetChanged();
		}
		if (reloadOnResume == true) {
			reloadOnResume = false;
			loadFromBox();
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		com.umeng.analytics.MobclickAgent.onPause(this);
		MyApplication.getInstance().setPrimaryHandler(null);
	}

}
