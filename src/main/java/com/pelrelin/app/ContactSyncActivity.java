/*
 * Backs up the device's contacts and restores them by binding to ContactSyncService and starting
 * tasks on it, with progress, alert and picker dialogs for each step. onCreate reads a device
 * identifier into accountName and, if it is empty, finishes without binding; otherwise
 * onServiceConnected stores the service and posts a message to the handler. startSync starts one
 * service task at a time, passing the shared syncListener, records the returned taskId and type,
 * and opens a progress dialog. taskId is the shared flag for a running task: startSync,
 * showCancelDialog and showProgressDialog all check it, and stopCurrentTask clears it. The static
 * helpers take the activity as an argument and read or write its package-private fields directly.
 */
package com.pelrelin.app;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.pelrelin.app.util.EnvironmentChecker;
import com.pelrelin.app.contact.ContactUtils;
import com.pelrelin.app.service.ContactSyncService;
import com.pelrelin.app.service.SyncBinder;
import com.pelrelin.app.service.SyncStatus;
import com.pelrelin.app.service.SyncListener;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public class ContactSyncActivity extends BaseActivity implements
		ServiceConnection {

	private static final String TAG = ContactSyncActivity.class
			.getSimpleName();
	/**
	 * Set to this in onCreate; the dialogs, toasts and inflaters below are built from it.
	 */
	Context context;

	private TextView titleView;
	private ImageView returnButton;

	LinearLayout backupButton;
	LinearLayout restoreButton;
	LinearLayout backupPromptView;
	private ImageButton closePromptButton;

	private TextView localCountView;
	private TextView remoteCountView;

	/**
	 * Device identifier from ContactUtils; passed to backup and download tasks, and used by
	 * sortFiles as the folder whose files are listed first.
	 */
	String accountName;
	/**
	 * Non-null while a service task runs: startSync refuses a new task, showCancelDialog only
	 * opens, and the reshow path of showProgressDialog only proceeds when it is set.
	 */
	UUID taskId;
	AlertDialog alertDialog;
	/**
	 * Raw list whose elements are cast to FileEntry by sortFiles, showRestoreDialog and the
	 * restore case of startSync; selectedIndex indexes into it.
	 */
	List fileList;
	ProgressDialog progressDialog;

	/**
	 * Code of the last started task, as mapped in startSync: 0 backup, 1 restore, 2 remote count,
	 * 3 download.
	 */
	int syncType = 0;
	int selectedIndex;

	/**
	 * local contact count
	 */
	int localCount = 0;

	/**
	 * remote contact count
	 */
	int remoteCount = 0;

	/**
	 * Reset to false when a new progress dialog opens and set to true by stopCurrentTask.
	 */
	boolean cancelled = false;

	/**
	 * Kept between calls so that showProgressDialog(false) reopens the dialog with the last title,
	 * message and style.
	 */
	String dialogMessage = "";
	private String dialogTitle = "";

	/**
	 * progress and maxProgress are applied only when a running task's dialog is reopened.
	 */
	int progress = 0;

	int maxProgress;

	private int progressStyle = ProgressDialog.STYLE_SPINNER;
	
	ContactSyncService syncService;
	private Intent serviceIntent;


	/**
	 * Receives callbacks for every task; startSync passes this same instance to each service start
	 * call.
	 */
	final SyncListener syncListener = new ContactSyncServiceListener(
			this);
	Handler handler = new ContactSyncHandler(
			this);

	private View.OnClickListener clickListener = new BackupRestoreClickListener(
			this);

    /**
     * Orders the files inside each folder group in sortFiles.
     */
    final Comparator fileComparator = new ContactTimeComparator(this);

	/**
	 * Any status not listed, including null, falls through to the generic unknown-error message,
	 * since a null status fails every equality test.
	 */
	static String getErrorMessage(ContactSyncActivity activity,
			SyncStatus error) {
		int messageId = error == SyncStatus.FILE_NOT_FOUND ? R.string.contact_sync_prop_no_contact
				: error == SyncStatus.DOWNLOAD_FAILED ? R.string.contact_sync_error_download_msg
				: error == SyncStatus.UPLOAD_FAILED ? R.string.contact_sync_error_upload_msg
				: error == SyncStatus.NO_CONTACT_ENTRY ? R.string.contact_sync_error_no_entry
				: error == SyncStatus.PARSE_VCARD_FAILED ? R.string.contact_sync_error_parse_vcard
				: error == SyncStatus.DISK_NOT_EXIST ? R.string.share_error_driver_off
				: error == SyncStatus.DISK_READ_ONLY ? R.string.error_remote_device_DiskReadOnly
				: error == SyncStatus.DISK_NO_SPACE ? R.string.server_not_enough_space
				: R.string.contact_sync_error_unknow;
		return activity.getResources().getString(messageId);
	}

	/**
	 * Groups the files by their parent folder and sorts each group; the group
	 * whose folder matches the account name comes first.
	 */
	static ArrayList sortFiles(ContactSyncActivity activity, List files) {
		// A null list gives null, and a list of zero or one entries gives a plain copy, without
		// any path checks.
		ArrayList sorted;
		if (files == null) {
			sorted = null;
		} else if (files.size() > 1) {
			HashMap<String, LinkedList<FileEntry>> groups = new HashMap<String, LinkedList<FileEntry>>();
			for (FileEntry file : (List<FileEntry>) files) {
				String path = file.path;
				// The group key is the second-to-last path segment: "/a/dev1/x.vcf" has parent
				// "/a/dev1" and folder "dev1". A path with no slash, or whose parent has none such
				// as "dev1/x.vcf", joins no group, so the result can be shorter than the input.
				int slash = path.lastIndexOf("/");
				if (slash >= 0) {
					String parent = path.substring(0, slash);
					int parentSlash = parent.lastIndexOf("/");
					if (parentSlash >= 0) {
						String folder = parent.substring(parentSlash + 1);
						LinkedList<FileEntry> group = groups.get(folder);
						if (group == null) {
							group = new LinkedList<FileEntry>();
							groups.put(folder, group);
						}
						group.add(file);
					}
				}
			}
			String ownFolder = activity.accountName;
			sorted = new ArrayList(files.size());
			// The own group is added first and then removed, so the loop below does not add it
			// twice; the other groups follow in HashMap iteration order, which is unspecified.
			if (groups.get(ownFolder) != null) {
				Collections.sort(groups.get(ownFolder), activity.fileComparator);
				sorted.addAll(groups.get(ownFolder));
				groups.remove(ownFolder);
			}
			for (Map.Entry<String, LinkedList<FileEntry>> entry : groups
					.entrySet()) {
				Collections.sort(entry.getValue(), activity.fileComparator);
				sorted.addAll(entry.getValue());
			}
		} else {
			sorted = new ArrayList(files);
		}
		return sorted;
	}

	/**
	 * Writes the cached counts to the two text views; localCount is refreshed in onStart.
	 */
	void refreshCounts() {
		localCountView.setText(String.valueOf(localCount));
		remoteCountView.setText(String.valueOf(remoteCount));
	}

	/**
	 * The single neutral button gets a close listener bound to this activity.
	 */
	static void showAlert(ContactSyncActivity activity, String title,
			String message) {
		new AlertDialog.Builder(activity.context).setTitle(title)
				.setMessage(message)
				.setNeutralButton(R.string.alt_define,
						new ContactSyncCloseListener(activity)).create().show();
	}

	private void showToast(String msg) {
		Toast.makeText(context, msg, Toast.LENGTH_LONG).show();
	}

	/**
	 * Shows the progress dialog for the given type code; when
	 * isIndeterminate is false, the dialog of the running task is shown again
	 * with its current progress.
	 */
	void showProgressDialog(boolean isIndeterminate, int... types) {

			// A new task resets title, message, cancelled and style, then picks them from
			// types[0], so at least one type must be passed. Backup (0) is the only horizontal
			// style, so numeric progress can be drawn; the default case sets only the title and
			// leaves the message empty.
			if (isIndeterminate) {

				dialogTitle = "";
				dialogMessage = "";
				cancelled = false;
				progressStyle = ProgressDialog.STYLE_SPINNER;

				switch (types[0]) {
				case 0:
					progressStyle = ProgressDialog.STYLE_HORIZONTAL;
					dialogTitle = getResources().getString(
							R.string.contact_sync_dialog_backup);
					dialogMessage = getResources().getString(
							R.string.contact_sync_dialog_export);
					break;
				case 1:
					progressStyle = ProgressDialog.STYLE_SPINNER;
					dialogTitle = getResources().getString(
							R.string.contact_sync_restore_title);
					dialogMessage = getResources().getString(
							R.string.contact_sync_dialog_download);
					break;
				case 2:
					progressStyle = ProgressDialog.STYLE_SPINNER;
					dialogTitle = getResources().getString(
							R.string.contact_sync_dialog_download_data);
					dialogMessage = getResources().getString(
							R.string.contact_sync_dialog_download);
					break;
				case 3:
					progressStyle = ProgressDialog.STYLE_SPINNER;
					dialogTitle = getResources().getString(
							R.string.contact_sync_dialog_download_data);
					dialogMessage = getResources().getString(
							R.string.contact_sync_dialog_download_data);
					break;
				default:
					dialogTitle = getResources().getString(
							R.string.contact_sync_error_unknow);
				}
			} else {
				// Reopening the dialog does nothing when no task is running; otherwise the stored
				// title, message and style are reused.
				if (taskId == null)
					return;
			}

			// A new dialog is built on every call, with a custom inflated title view carrying
			// dialogTitle.
			progressDialog = new ProgressDialog(this);

			LayoutInflater inflater = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			View customTitleDialog = inflater.inflate(
					R.layout.contact_sync_custom_title, null);

			TextView titleView = (TextView) customTitleDialog
					.findViewById(R.id.contact_sync_custom_dialog_title);
			titleView.setText(dialogTitle);

			progressDialog.setCustomTitle(customTitleDialog);

			progressDialog.setProgressStyle(progressStyle);
			progressDialog.setMessage(dialogMessage);
			// Cancelling the dialog (for example with back) goes to ExportCancelListener; touching
			// outside cannot cancel it.
			progressDialog.setOnCancelListener(new ExportCancelListener(
					this));

			progressDialog.setCanceledOnTouchOutside(false);
			progressDialog.show();

			// Only the reopen path restores the bar position, after show(), from maxProgress and
			// progress.
			if (!isIndeterminate) {
				progressDialog.setMax(maxProgress);
				progressDialog.setProgress(progress);
			}


	}

	/**
	 * Does nothing at all when EnvironmentChecker reports not ready. A negative type passes the
	 * first check, reaches the default case, leaves taskId null and so shows the unknown-error
	 * toast.
	 */
	static void startSync(ContactSyncActivity activity, int type) {
		if (EnvironmentChecker.isReady(activity.context)) {
			if (type > 3) {
				activity.showToast(activity.getResources().getString(
						R.string.contact_sync_error_unknow));
			} else if (activity.taskId != null) {
				activity.showToast(activity.getResources().getString(
						R.string.contact_sync_error_busy));
			} else {
				switch (type) {
				case 0:
					// Backup is refused when the last count in onStart found no local contacts.
					if (activity.localCount <= 0) {
						activity.showToast(activity.getResources().getString(
								R.string.contact_sync_error_no_entry));
						return;
					}
					activity.taskId = activity.syncService.startBackup(
							activity.accountName, activity.syncListener);
					break;
				case 1: {
					// Restores the entry at selectedIndex in fileList.
					FileEntry file = (FileEntry) activity.fileList
							.get(activity.selectedIndex);
					activity.taskId = activity.syncService.startRestore(
							activity.syncListener, file);
					break;
				}
				case 2:
					activity.taskId = activity.syncService
							.startRemoteCount(activity.syncListener);
					break;
				case 3:
					activity.taskId = activity.syncService.startDownload(
							activity.syncListener, activity.accountName);
					break;
				default:
					break;
				}
				// A null id means the service started no task; otherwise the type is recorded and
				// a fresh dialog for it is shown.
				if (activity.taskId == null) {
					Toast.makeText(activity.context,
							R.string.contact_sync_error_unknow,
							Toast.LENGTH_SHORT).show();
				} else {
					activity.syncType = type;
					activity.showProgressDialog(true, activity.syncType);
				}
			}
		}
	}

	/**
	 * Lists each file name without its last four characters, for example "contacts.vcf" becomes
	 * "contacts"; a null or empty fileList shows the no-contact toast instead.
	 */
	static void showRestoreDialog(ContactSyncActivity activity) {
		if (activity.fileList != null && !activity.fileList.isEmpty()) {
			String[] names = new String[activity.fileList.size()];
			for (int i = 0; i < names.length; i++) {
				String fileName = ((FileEntry) activity.fileList.get(i)).name;
				// strip the four-character file extension
				names[i] = fileName.substring(0, fileName.length() - 4);
			}
			View dialogView = LayoutInflater.from(activity.context).inflate(
					R.layout.contact_sync_dialog, null);
			Spinner spinner = (Spinner) dialogView
					.findViewById(R.id.contact_sync_dialog_spinner);
			ContactSpinnerAdapter adapter = new ContactSpinnerAdapter(activity,
					activity.context,
					android.R.layout.simple_spinner_dropdown_item, names);
			adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
			spinner.setOnItemSelectedListener(new ContactSyncSpinnerListener(activity));
			spinner.setSelection(0);
			spinner.setAdapter(adapter);
			new AlertDialog.Builder(activity.context)
					.setTitle(R.string.contact_sync_select_dialog_title)
					.setNeutralButton(R.string.contact_sync_select_dialog_import,
							new ImportConfirmListener(activity))
					.setPositiveButton(R.string.alt_cancel,
							new ContactSyncDismissListener(activity))
					.setView(dialogView).create().show();
			return;
		}
		activity.showToast(activity.getResources().getString(
				R.string.contact_sync_prop_no_contact));
	}

	/**
	 * Only opens while a task runs; the dialog is kept in alertDialog, and its buttons and cancel
	 * action go to separate listeners.
	 */
	static void showCancelDialog(ContactSyncActivity activity) {
		if (activity.taskId != null) {
			activity.alertDialog = new AlertDialog.Builder(activity.context)
					.setTitle(activity.getResources().getString(
							R.string.pictureview_prompt))
					.setMessage(activity.getResources().getString(
							R.string.contact_sync_cancel_operation_confrim))
					.setNeutralButton(R.string.dialog_cancel,
							new CancelSyncConfirmListener(activity))
					.setPositiveButton(R.string.alt_define,
							new StopTaskClickListener(activity)).create();
			activity.alertDialog
					.setOnCancelListener(new ContactSyncCancelListener(activity));
			activity.alertDialog.show();
		}
	}

	/**
	 * cancelled is set even when no task is running; clearing taskId after asking the service to
	 * cancel lets startSync accept a new task.
	 */
	static void stopCurrentTask(ContactSyncActivity activity) {
		activity.cancelled = true;
		if (activity.taskId != null) {
			activity.syncService.cancelTask(activity.taskId);
			activity.taskId = null;
		}
	}


	@Override
	public void onBackPressed() {
		super.onBackPressed();
	}

	/**
	 * The custom title feature must be requested before setContentView, and the title layout can
	 * only be set after it.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		context = this;
		MyApplication.getInstance().registerActivity(this);

		requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
		setContentView(R.layout.contact_sync_main);
		
		getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE,
				R.layout.setting_title_bar);

		titleView = (TextView) findViewById(R.id.title_name);
		returnButton = (ImageView) findViewById(R.id.title_return);
		returnButton.setOnClickListener(new BackPressListener(
				this));
		if (titleView != null) {
			titleView.setText(R.string.contact_sync_title_bar);
		}

		backupButton = (LinearLayout) findViewById(R.id.backup_btn);
		backupButton.setOnClickListener(clickListener);
		restoreButton = (LinearLayout) findViewById(R.id.restore_btn);
		restoreButton.setOnClickListener(clickListener);

		backupPromptView = (LinearLayout) findViewById(R.id.backup_prompt_view);
		backupPromptView.setVisibility(View.GONE);
		closePromptButton = (ImageButton) backupPromptView
				.findViewById(R.id.close_prompt);
		closePromptButton
				.setOnClickListener(new ErrorDismissListener(
						this));

		localCountView = (TextView) findViewById(R.id.prompt_local);
		remoteCountView = (TextView) findViewById(R.id.prompt_remote);
		

		serviceIntent = new Intent();
		serviceIntent.setClass(ContactSyncActivity.this, ContactSyncService.class);
		accountName = ContactUtils.getDeviceIdentifier(context);

		// Without a device identifier the screen closes before binding, so syncService stays null
		// and onDestroy skips unbinding.
		if (TextUtils.isEmpty(accountName)) {
			showToast(getResources()
					.getString(R.string.alt_network_unavailable));
			this.finish();
		} else {
			// A failed bind is only logged; syncService then stays null.
			if (!bindService(serviceIntent, this, Context.BIND_AUTO_CREATE)) {
				Log.e(TAG, "Failed to bind Contact Sync Service.");
			}
		}

	}

	/**
	 * A showing progress dialog is dismissed so it does not outlive the window; the service is
	 * unbound only if a connection had been delivered.
	 */
	@Override
	public void onDestroy() {
		super.onDestroy();
		if (progressDialog != null && progressDialog.isShowing()) {
			progressDialog.dismiss();
			progressDialog = null;
		}
		if(syncService != null){
			unbindService(this);
		}
		MyApplication.getInstance().unregisterActivity(this);
	}

	@Override
	protected void onPause() 
	{
		super.onPause();	
		com.umeng.analytics.MobclickAgent.onPause(this);
	}

	@Override
	protected void onResume()
	{		
		super.onResume();		
		com.umeng.analytics.MobclickAgent.onResume(this);	
	}

	/**
	 * Casts the binder to SyncBinder to reach the service instance used by startSync and
	 * stopCurrentTask.
	 */
	@Override
	public synchronized void onServiceConnected(ComponentName name, IBinder service) 
	{
		syncService = ((SyncBinder) service).getService();
		
		// tell the handler that the service is bound
		handler.sendEmptyMessage(-65532);
	}

	@Override
	public synchronized void onServiceDisconnected(ComponentName name) 
	{
		syncService = null;
	}

	/**
	 * Recounts raw contacts each time the screen becomes visible, so changes made elsewhere are
	 * reflected before a backup is allowed.
	 */
	@Override
	protected void onStart()
	{
		super.onStart();	
		localCount = ContactUtils.countRawContacts(this.context);
		refreshCounts();
	}

	@Override
	protected void onStop() {
		super.onStop();
	}
}
